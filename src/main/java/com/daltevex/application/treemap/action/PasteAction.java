package com.daltevex.application.treemap.action;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * The counterpart of CopyAction. Nothing is handed to it yet, so it has no target and stays
 * disabled.
 */
public class PasteAction extends AbstractAction {

    public PasteAction() {
        super("Paste");
        // Uses the platform's menu shortcut modifier plus V.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // No target to paste into.
    }
}
