/*
 * Builds a tree map applet from its HTML parameters. init first turns on optional UI extensions
 * and a look and feel, and skips either one when its classes are missing. It then runs one
 * Runnable on the Swing event thread. The Runnable turns the parameters into an XOM settings tree
 * with Configuration and Layout children, resolves the data URL and loads the data source into a
 * calculated tree map model. It then checks license data and installs a menu bar and the main
 * split panel, showing license problems as a faded overlay label and IO or SQL failures in an
 * error dialog.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.SimpleApplicationModel;
import com.daltevex.application.treemap.action.TreeMapActionsModel;
import com.daltevex.application.treemap.model.DefaultCalculatedMTreeMapModel;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.helper.SwingHelper;
import com.daltevex.jide.JideHelper;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.treemap.MTreeMap;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.java2d.SimpleRenderingHintsModel;
import com.daltevex.util.license.LicenseModel;
import com.daltevex.util.registration.LicenseHelper;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.action.ExitAction;
import com.daltevex.util.swing.plaf.action.NamedLookAndFeelAction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Applet that shows a tree map configured from the applet parameters.
 */
public class TreeMapApplet extends JApplet {

    /**
     * Shared description of the application, passed to the register action, the license check and
     * the actions model; being static, it is one object for every applet instance loaded by the
     * same class loader.
     */
    public final static ApplicationModel applicationModel = new SimpleApplicationModel("TreeMap Applet",
            "Examplesoft", "1.9.22", TreeMap.class, "2005-2011");

    static {
        // Runs once when the class loads, before init, so the tree map license and the UIManager
        // defaults below are in place before any component is created.
        MTreeMap.setLicenseKey("Examplesoft AG", "YOUR-TREEMAP-LICENSE-KEY");
        // UIManager.put only stores defaults; the look and feel reads these keys when it is
        // installed later in init.
        UIManager.put("Synthetica.tabbedPane.keepOpacity", true);
        UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);
        UIManager.put("Synthetica.text.antialias", true);
    }

    /**
     * Called by the applet container; the component work is wrapped in a Runnable so that it
     * happens on the event dispatch thread.
     */
    @Override
    public void init() {
        final String lookAndFeelName = "synthetica-bluemoon";
        // Resources are bound to the default locale as it is at this moment, so a language
        // parameter applied later inside the Runnable does not change this resources model.
        final ResourceBundleResourcesModel resourcesModel = new ResourceBundleResourcesModel(TreeMap.class, TreeMapResource.class, Locale.getDefault());

        // JIDE
        try {
            // NoClassDefFoundError covers an absent extension library and AccessControlException a
            // sandboxed applet; in both cases init goes on without the extensions.
            JideHelper.enable();
        } catch (NoClassDefFoundError e) {
            // ignore
        } catch (AccessControlException e) {
            // ignore
        }

        // Look and feel
        try {
            // The license entries have to be in UIManager before the look and feel action
            // performs, because the look and feel reads them when it is installed.
            UIManager.put("Synthetica.license.info",
                new String[] {"Licensee=Examplesoft AG",
                    "LicenseRegistrationNumber=YOUR-REGISTRATION-NUMBER",
                    "Product=Synthetica",
                    "LicenseType=Small Business License",
                    "ExpireDate=--.--.----",
                    "MaxVersion=2.999.999"
                });
            UIManager.put("Synthetica.license.key","YOUR-SYNTHETICA-LICENSE-KEY");
            UIManager.put("SyntheticaAddons.license.info",
                new String[] {"Licensee=Examplesoft AG",
                    "LicenseRegistrationNumber=YOUR-REGISTRATION-NUMBER",
                    "Product=SyntheticaAddons",
                    "LicenseType=Small Business License",
                    "ExpireDate=--.--.----",
                    "MaxVersion=1.999.999"
                });
            UIManager.put("SyntheticaAddons.license.key","YOUR-SYNTHETICA-ADDONS-LICENSE-KEY");

            // The action is told it runs inside an applet before perform; if the look and feel
            // classes are missing, the NoClassDefFoundError below leaves the default look and feel
            // in place.
            final NamedLookAndFeelAction action = new NamedLookAndFeelAction(lookAndFeelName, resourcesModel);
            action.setApplet(true);
            action.perform();

            // Apply JIDE's look and feel extensions
            JideHelper.setupLookAndFeel();
        } catch (NoClassDefFoundError e) {
            // ignore
        }

        // Reading parameters and building every component happen inside this Runnable so that they
        // run on the event thread, as decided by the check at the end of init.
        Runnable runShowAppletPane = new Runnable() {
            public void run() {
                try {
                    final String fileURL = getParameter("fileURL");
                    final String username = getParameter("username");
                    final String key = getParameter("key");
                    final String format = getParameter("format");
                    final String language = getParameter("language");
                    // A missing expert parameter gives false, and so does any value other than
                    // "true" in any letter case, through Boolean.parseBoolean.
                    final boolean expert = getParameter("expert") != null ? Boolean.parseBoolean(getParameter("expert")) : false;

                    // Configuration
                    final Element settingsElement = new Element("TreeMap");
                    // Configuration collects the variables that drive grouping, size, color,
                    // height, label and background, and Layout collects named layout choices; each
                    // child element is added only when its parameter is present.
                    final Element configurationElement = new Element("Configuration");
                    final Element layoutElement = new Element("Layout");

                    settingsElement.appendChild(configurationElement);
                    settingsElement.appendChild(layoutElement);


                    // Variables
                    String s = getParameter("groupBy");
                    if (s != null) {
                        Element groupBy = new Element("GroupBy");

                        // The value is split on commas and each token becomes a Variable child in
                        // order, so "Region,Country" gives two Variable elements named Region and
                        // then Country.
                        final StrTokenizer tokenizer = TokenizerFactory.getCommaDelimitedInstance().createTokenizer(s);
                        while (tokenizer.hasNext()) {
                            final String token = tokenizer.nextToken();
                            Element variable = new Element("Variable");
                            variable.addAttribute(new Attribute("name", token));
                            groupBy.appendChild(variable);
                        }
                        configurationElement.appendChild(groupBy);
                    }
                    // size, color, height and background each name a single variable through a
                    // variableName attribute, unlike groupBy and label, which take comma lists.
                    if (getParameter("size") != null) {
                        Element size = new Element("Size");
                        size.addAttribute(new Attribute("variableName", getParameter("size")));
                        configurationElement.appendChild(size);
                    }
                    if (getParameter("color") != null) {
                        Element color = new Element("Color");
                        color.addAttribute(new Attribute("variableName", getParameter("color")));
                        configurationElement.appendChild(color);
                    }
                    if (getParameter("height") != null) {
                        Element height = new Element("Height");
                        height.addAttribute(new Attribute("variableName", getParameter("height")));
                        configurationElement.appendChild(height);
                    }
                    {
                        // Same comma splitting as groupBy; the surrounding block only keeps this
                        // tokenizer's name local.
                        s = getParameter("label");
                        if (s != null) {
                            Element label = new Element("Label");

                            final StrTokenizer tokenizer = TokenizerFactory.getCommaDelimitedInstance().createTokenizer(s);
                            while (tokenizer.hasNext()) {
                                final String token = tokenizer.nextToken();
                                Element variable = new Element("Variable");
                                variable.addAttribute(new Attribute("name", token));
                                label.appendChild(variable);
                            }
                            configurationElement.appendChild(label);
                        }
                    }
                    if (getParameter("background") != null) {
                        Element background = new Element("Background");
                        background.addAttribute(new Attribute("variableName", getParameter("background")));
                        configurationElement.appendChild(background);
                    }
                    // The colormap is stored under Configuration with a name attribute rather than
                    // a variableName.
                    if (getParameter("colormap") != null) {
                        Element colormap = new Element("Colormap");
                        colormap.addAttribute(new Attribute("name", getParameter("colormap")));
                        configurationElement.appendChild(colormap);
                    }

                    // Layout
                    if (getParameter("algorithm") != null) {
                        // Each layout parameter is copied unchecked into a name attribute; the
                        // value is interpreted by the tree map model that reads the settings
                        // element.
                        Element algorithm = new Element("Algorithm");
                        algorithm.addAttribute(new Attribute("name", getParameter("algorithm")));
                        layoutElement.appendChild(algorithm);
                    }
                    if (getParameter("aggregation") != null) {
                        Element aggregation = new Element("Aggregation");
                        aggregation.addAttribute(new Attribute("name", getParameter("aggregation")));
                        layoutElement.appendChild(aggregation);
                    }
                    if (getParameter("scale") != null) {
                        Element scale = new Element("Scale");
                        scale.addAttribute(new Attribute("name", getParameter("scale")));
                        layoutElement.appendChild(scale);
                    }
                    if (getParameter("nesting") != null) {
                        Element nesting = new Element("Nesting");
                        nesting.addAttribute(new Attribute("name", getParameter("nesting")));
                        layoutElement.appendChild(nesting);
                    }
                    if (getParameter("ordering") != null) {
                        Element ordering = new Element("Ordering");
                        ordering.addAttribute(new Attribute("name", getParameter("ordering")));
                        layoutElement.appendChild(ordering);
                    }
                    if (getParameter("depth") != null) {
                        Element depth = new Element("Depth");
                        depth.addAttribute(new Attribute("name", getParameter("depth")));
                        layoutElement.appendChild(depth);
                    }
                    if (getParameter("labeling") != null) {
                        Element labeling = new Element("Labeling");
                        labeling.addAttribute(new Attribute("name", getParameter("labeling")));
                        layoutElement.appendChild(labeling);
                    }
                    if (getParameter("rendering") != null) {
                        Element rendering = new Element("Rendering");
                        rendering.addAttribute(new Attribute("name", getParameter("rendering")));
                        layoutElement.appendChild(rendering);
                    }

                    // Text before the first underscore becomes the language and text after it the
                    // country. For example, "de_CH" gives "de" and "CH". Without an underscore the
                    // text is the language alone.
                    if(language != null) {
                        String languageCode = "";
                        String country = "";

                        // Only the first underscore splits the value, so "de_CH_x" gives language
                        // "de" and country "CH_x".
                        if(language.indexOf("_") >= 0) {
                            country = language.substring(language.indexOf("_") + 1);
                            languageCode = language.substring(0, language.indexOf("_"));
                        } else {
                            languageCode = language;
                        }
                        // Prints the parsed language and country to standard error.
                        System.err.println(languageCode+ "; " + country);
                        // Changes the default locale for the whole JVM, after the resources model
                        // was already created with the previous default.
                        Locale.setDefault(new Locale(languageCode, country));
                    }

                    // Without a format parameter the data is read in the native TreeMap format.
                    String formatName = format != null ? format : "TreeMap";
                    URL localFileURL = null;
                    if (fileURL != null) {
                        try {
                            localFileURL = new URL(fileURL);
                        } catch (MalformedURLException e) {
                            localFileURL = new URL(getDocumentBase(), fileURL);
                        } catch (AccessControlException e) {
                            localFileURL = new URL(getDocumentBase(), fileURL);
                        }
                    } else {
                        // Without fileURL a sample file beside the page is loaded; the spaces in
                        // its name are written as %20 so the URL is valid.
                        localFileURL = new URL(getDocumentBase(), "Forbes%20Global%202000%20-%202009.mtm");
                    }
                    final PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
                    final RenderingHintsModel renderingHintsModel = new SimpleRenderingHintsModel();
                    // Text and shape antialiasing are switched on in one hints model shared by the
                    // actions, the menu bar and the main panel below.
                    renderingHintsModel.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    renderingHintsModel.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    // Loading runs here on the event thread, so a large file holds up the UI until
                    // load returns; IOException or SQLException from it ends in the error dialog
                    // at the bottom.
                    final DataSource dataSource = DataSourceFactory.getDataSource(localFileURL, formatName);
                    final DefaultCalculatedMTreeMapModel treeMapModel = new DefaultCalculatedMTreeMapModel(dataSource, dataSource.load(null), settingsElement);
                    final RegisterAction registerAction = new RegisterAction(applicationModel);
                    // The username and key parameters are read unchecked and may be null.
                    final LicenseModel licenseModel = registerAction.loadLicenseData(username, key);
                    if (licenseModel.verify() != LicenseModel.State.Valid) {
                        showOverlayMessage("<html><center>Invalid<br>license</center><html>");
                    } else if (licenseModel.verify() == LicenseModel.State.Valid && !getDocumentBase().getProtocol().equals("file") &&
                            !getDocumentBase().getHost().endsWith(username)) {
                        showOverlayMessage("<html><center>Unregistered<br>version</center><html>");
                    }

                    final ExitAction exitAction = new ExitAction(propertiesModel);

                    // The tree map model is set on the actions model before the menu bar and the
                    // main panel, which both take the actions model, are built.
                    final TreeMapActionsModel actionsModel = new TreeMapActionsModel(formatName, null, getApplet(), applicationModel, exitAction, null, resourcesModel, renderingHintsModel, expert);
                    actionsModel.setTreeMapModel(treeMapModel);
                    registerAction.setResourcesModel((ResourcesModel) resourcesModel);
                    // Only pages loaded over a network protocol run the license data check; pages
                    // opened from the local file system skip it.
                    if (!getDocumentBase().getProtocol().equals("file")) {
                        LicenseHelper.checkLicenseData(applicationModel, registerAction, null);
                    }
                    setJMenuBar(new TreeMapMenuBar(true, actionsModel, getApplet(), resourcesModel, false, renderingHintsModel));

                    // Instantiate main panel
                    final JSplitPane mainPanel = new TreeMapMainPanel(getApplet(), actionsModel, treeMapModel, resourcesModel, renderingHintsModel);

                    // The panel is added and laid out before resetToPreferredSizes, which places
                    // the split divider from the children's preferred sizes; the last validate
                    // lays the panel out again once the divider has moved.
                    getContentPane().add(mainPanel);
                    getContentPane().validate();
                    validate();
                    repaint();

                    mainPanel.resetToPreferredSizes();

                    validate();
                } catch (IOException e) {
                    // The failure is printed and also shown to the user in a modal error dialog,
                    // with the applet as its parent.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(getApplet(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                } catch (SQLException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(getApplet(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

            // Puts a large bold light gray label on a transparent panel at the popup layer, above
            // the content and the menus, and centers it on the applet.
            private void showOverlayMessage(String message) {
                JLabel messageLabel = new JLabel(message);
                messageLabel.setForeground(Color.lightGray);
                messageLabel.setOpaque(false);
                JPanel overlayPanel = new JPanel() {
                    public void paint(Graphics graphics) {
                        Graphics2D g = (Graphics2D) graphics;
                        Composite composite = g.getComposite();
                        // DST_OUT at alpha 0.3 keeps 70 percent of what lies under the label's
                        // opaque pixels, so the text appears as a faint cut-out over the tree map
                        // rather than solid gray.
                        float alpha = 0.3f;
                        AlphaComposite ac =
                                AlphaComposite.getInstance(AlphaComposite.DST_OUT, alpha);
                        g.setComposite(ac);
                        super.paint(g);
                        // Restores the saved composite so that later painting with this Graphics
                        // is not faded.
                        g.setComposite(composite);
                    }
                };
                overlayPanel.setOpaque(false);
                overlayPanel.setLayout(new OverlayLayout(overlayPanel));
                overlayPanel.add(messageLabel);
                messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD, 96));
                // Index 0 puts the overlay in front of anything else already in the popup layer.
                getLayeredPane().add(overlayPanel, JLayeredPane.POPUP_LAYER, 0);
                SwingHelper.center(getApplet(), overlayPanel);
            }
        };
        // If init already runs on the event thread the Runnable runs at once; otherwise it is
        // queued and init returns before the UI exists.
        if (SwingUtilities.isEventDispatchThread()) {
            runShowAppletPane.run();
        } else {
            SwingUtilities.invokeLater(runShowAppletPane);
        }
    }

    /**
     * Lets the anonymous Runnable and its panels refer to the applet, since this inside them means
     * the inner object.
     */
    private JApplet getApplet() {
        return this;
    }
}
