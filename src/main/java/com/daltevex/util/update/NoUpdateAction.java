/*
 * Shows an information dialog titled "Update" over the given frame, saying the installed version
 * is the latest, as CheckForUpdateAction's no-update action.
 */
package com.daltevex.util.update;

import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Tells the user that the installed version is the latest.
 */
public class NoUpdateAction extends AbstractAction {
    private final Component frame;

    public NoUpdateAction(Component frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, "You have the latest version.", "Update", JOptionPane.INFORMATION_MESSAGE);
    }
}
