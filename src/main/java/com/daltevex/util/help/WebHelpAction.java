package com.daltevex.util.help;

import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Opens the online help in the browser, or shows its address when no browser can be started.
 */
public class WebHelpAction extends AbstractAction {
    private final String url;

    public WebHelpAction(String url, String labelKey, PropertiesModel propertiesModel) {
        this.url = url;
        AbstractMAction.bindName(this, labelKey, "Help", "", propertiesModel);
    }

    public void actionPerformed(ActionEvent e) {
        browse(e.getSource() instanceof Component ? (Component) e.getSource() : null, url);
    }

    /** Opens the address in the browser; when that fails, shows it so the user can copy it. */
    public static void browse(Component parent, String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            // fall through to the message
        }
        final JTextField field = new JTextField(url);
        field.setEditable(false);
        JOptionPane.showMessageDialog(parent, new Object[]{"Please open this address in your browser:", field});
    }
}
