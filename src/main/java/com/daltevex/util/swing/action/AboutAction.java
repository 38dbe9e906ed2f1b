package com.daltevex.util.swing.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;

/**
 * Shows the About box: image, name, edition, version, licensee, copyright and notices.
 */
public class AboutAction extends AbstractAction {
    private final ResourcesModel resourcesModel;

    private final String imageName;

    private final ApplicationModel applicationModel;

    private final RootPaneContainer container;

    public AboutAction(ResourcesModel resourcesModel, String imageName, ApplicationModel applicationModel,
                       RootPaneContainer container) {
        this.resourcesModel = resourcesModel;
        this.imageName = imageName;
        this.applicationModel = applicationModel;
        this.container = container;
        AbstractMAction.bindName(this, "action.about.label", "About", "", resourcesModel.getPropertiesModel());
    }

    /** The event source is not used; it may be any object. */
    public void actionPerformed(ActionEvent e) {
        final PropertiesModel pm = resourcesModel.getPropertiesModel();
        final JPanel panel = new JPanel(new BorderLayout(0, 8));
        // A missing image resource is left out, and the text moves to the top of the panel.
        final URL image = resourcesModel.getUrl(imageName);
        if (image != null) {
            panel.add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
        }
        // An empty username drops the "Licensed to" line; length() is called on it, so the license
        // model must return a non-null string.
        final String user = applicationModel.getLicenseModel().getUsername();
        panel.add(new JLabel("<html><b>" + applicationModel.getName() + "</b> " + applicationModel.getEdition()
                + "<br>Version " + applicationModel.getVersion()
                + (user.length() > 0 ? "<br>Licensed to " + user : "")
                + "<br>" + AbstractMAction.text(pm, "about.copyright", "") + "</html>"), BorderLayout.CENTER);
        final JTextArea notes = new JTextArea(AbstractMAction.text(pm, "about.license", "") + "\n\n"
                + AbstractMAction.text(pm, "about.thirdparty", ""));
        notes.setEditable(false);
        notes.setLineWrap(true);
        notes.setWrapStyleWord(true);
        notes.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        final JScrollPane scroll = new JScrollPane(notes);
        // The fixed preferred size makes long notices scroll instead of stretching the dialog.
        scroll.setPreferredSize(new Dimension(400, 120));
        panel.add(scroll, BorderLayout.SOUTH);
        // A container that is not a Component gives a null owner, so JOptionPane falls back to its
        // default frame instead of the window.
        final Component owner = container instanceof Component ? (Component) container : null;
        JOptionPane.showMessageDialog(owner, panel, (String) getValue(NAME), JOptionPane.PLAIN_MESSAGE);
    }
}
