package com.daltevex.util.update;

import com.daltevex.util.help.WebHelpAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Tells the user of a newer version and offers to open its download address. The version and
 * address are the "version" and "url" values the update check puts in.
 */
public class UpdateAction extends AbstractAction {

    /** @param updaterId id of the vendor's updater; there is none here, so it is not used */
    public UpdateAction(String updaterId) {
    }

    public void actionPerformed(ActionEvent e) {
        offer(null, "A new version is available: " + getValue(CheckForUpdateAction.VERSION) + ".");
    }

    /** Shows the text and the download address, and opens the address if the user wants. */
    protected void offer(Component parent, String text) {
        final Object url = getValue(CheckForUpdateAction.URL);
        if (url == null) {
            JOptionPane.showMessageDialog(parent, text, "Update", JOptionPane.INFORMATION_MESSAGE);
        } else if (JOptionPane.showConfirmDialog(parent, text + "\nDownload: " + url + "\n\nOpen the download page now?",
                "Update", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
            WebHelpAction.browse(parent, url.toString());
        }
    }
}
