package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that paints with the shared rendering hints and repaints when they change.
 */
public class MPanel extends JPanel {
    private final RenderingHintsModel renderingHintsModel;

    public MPanel(RenderingHintsModel renderingHintsModel) {
        this.renderingHintsModel = renderingHintsModel;
        follow(this, renderingHintsModel);
    }

    @Override
    public void paint(Graphics g) {
        apply(g, renderingHintsModel);
        super.paint(g);
    }

    /** Repaints the component whenever the model changes; a null model is ignored. */
    static void follow(final JComponent component, RenderingHintsModel model) {
        if (model != null) {
            model.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    component.repaint();
                }
            });
        }
    }

    /** Puts the model's hints into the graphics; a null model is ignored. */
    static void apply(Graphics g, RenderingHintsModel model) {
        if (model != null && g instanceof Graphics2D) {
            ((Graphics2D) g).addRenderingHints(model.getRenderingHints());
        }
    }
}
