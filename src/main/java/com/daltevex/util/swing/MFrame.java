package com.daltevex.util.swing;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.Resource;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.java2d.SimpleRenderingHintsModel;
import com.daltevex.util.swing.action.AbstractMAction;
import com.daltevex.util.swing.action.ExitAction;
import com.daltevex.util.swing.animation.FadeAwayTimer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * The main window: title from the application and the data shown, an optional splash panel over
 * the content until the first data set appears, window geometry kept in the preferences, and
 * closing through the exit action. It is not shown by the constructor.
 */
public class MFrame extends JFrame {
    private final ApplicationModel applicationModel;

    private final PropertiesModel propertiesModel;

    private final RenderingHintsModel renderingHintsModel = new SimpleRenderingHintsModel();

    private final JComponent splashPanel;

    private volatile File file;

    private volatile String filename;

    /**
     * @param showSplash    whether to show the splash panel
     * @param unusedOption  kept for the callers' signature; no behaviour is tied to it
     */
    public MFrame(ApplicationModel applicationModel, ResourcesModel resourcesModel, Resource resource,
                  final ExitAction exitAction, boolean showSplash, boolean unusedOption) {
        this.applicationModel = applicationModel;
        this.propertiesModel = resourcesModel.getPropertiesModel();
        updateTitle();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBounds(initialBounds(resource));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                storeGeometry();
                exitAction.actionPerformed(new ActionEvent(MFrame.this, ActionEvent.ACTION_PERFORMED, null));
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                storeGeometry();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                storeGeometry();
            }
        });
        if (showSplash) {
            splashPanel = new Splash(AbstractMAction.text(propertiesModel, "about.copyright", ""));
            // above the content pane, which the open action empties and refills
            getLayeredPane().add(splashPanel, JLayeredPane.PALETTE_LAYER);
            getContentPane().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    splashPanel.setBounds(getContentPane().getBounds());
                }
            });
        } else {
            splashPanel = null;
        }
    }

    /** @return the frame's rendering hints, the same instance on every call */
    public RenderingHintsModel getRenderingHintsModel() {
        return renderingHintsModel;
    }

    /** @return the splash panel, or null when there is none */
    public JComponent getSplashPanel() {
        return splashPanel;
    }

    /** @return the file or folder shown, or null */
    public File getFile() {
        return file;
    }

    /** Sets the file or folder shown and its name in the title; may be called from any thread. */
    public void setFile(File file) {
        this.file = file;
        this.filename = file == null ? null : file.getName();
        updateTitle();
    }

    /** @return the name of the data shown, "Untitled" when there is none */
    public String getFilename() {
        return filename == null ? "Untitled" : filename;
    }

    /** Names data that has no file (an online or database source); clears the file. */
    public void setFilename(String filename) {
        this.file = null;
        this.filename = filename;
        updateTitle();
    }

    private void updateTitle() {
        final String title = applicationModel.getName() + (filename == null ? "" : " - " + filename);
        if (SwingUtilities.isEventDispatchThread()) {
            setTitle(title);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setTitle(title);
                }
            });
        }
    }

    /**
     * The stored bounds when "mainFrame.restoreOnStartup" is on and they are sane, else the
     * default size centred; always within the screen.
     */
    private Rectangle initialBounds(Resource resource) {
        final Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle r = new Rectangle(intValue("mainFrame.x", -1), intValue("mainFrame.y", -1),
                intValue("mainFrame.width", 0), intValue("mainFrame.height", 0));
        if (!Boolean.TRUE.equals(propertiesModel.getValue("mainFrame.restoreOnStartup"))
                || r.width <= 0 || r.height <= 0 || !screen.intersects(r)) {
            r = new Rectangle(-1, -1, resource.getMainFrameWidthDefaultValue(), resource.getMainFrameHeightDefaultValue());
        }
        r.width = Math.min(r.width, screen.width);
        r.height = Math.min(r.height, screen.height);
        if (r.x < 0 || r.y < 0) {
            r.setLocation(screen.x + (screen.width - r.width) / 2, screen.y + (screen.height - r.height) / 2);
        }
        return r;
    }

    private int intValue(String key, int fallback) {
        final Object value = propertiesModel.getValue(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    /** Keeps the bounds of the normal (not maximised) window in the preferences. */
    private void storeGeometry() {
        if (getExtendedState() == NORMAL && isShowing()) {
            final Rectangle r = getBounds();
            propertiesModel.setValue("mainFrame.x", r.x);
            propertiesModel.setValue("mainFrame.y", r.y);
            propertiesModel.setValue("mainFrame.width", r.width);
            propertiesModel.setValue("mainFrame.height", r.height);
        }
    }

    /** The splash overlay: name, version and copyright, faded through the "alpha" property. */
    private final class Splash extends JComponent {
        private final String copyright;

        Splash(String copyright) {
            this.copyright = copyright;
        }

        @Override
        protected void paintComponent(Graphics g) {
            final Object alpha = getClientProperty(FadeAwayTimer.ALPHA);
            final Graphics2D g2 = (Graphics2D) g.create();
            g2.addRenderingHints(renderingHintsModel.getRenderingHints());
            g2.setComposite(AlphaComposite.SrcOver.derive(alpha instanceof Float ? (Float) alpha : 1f));
            g2.setColor(Color.white);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(Color.gray);
            g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            center(g2, applicationModel.getName() + " " + applicationModel.getVersion(), getHeight() / 2);
            g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
            center(g2, copyright, getHeight() / 2 + 30);
            g2.dispose();
        }

        private void center(Graphics2D g, String text, int y) {
            final FontMetrics fm = g.getFontMetrics();
            g.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, y);
        }
    }
}
