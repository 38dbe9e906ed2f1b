/*
 * Presents a Print menu action that forwards its work to a separately set target action. Its
 * enabled state mirrors the target through a property change listener, and its label follows the
 * resource properties. setAction swaps the target and moves the listener over; with no target the
 * action is disabled and clicking does nothing.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * An action for delegating "Print" to its child.
 */
public class PrintAction extends AbstractAction {
    private Action action;
    /**
     * A single listener instance, so it can be removed from the old target in setAction.
     */
    private PropertyChangeListener propertyListener = new PropertyChangeListener();


    public PrintAction(ResourcesModel resourcesModel) {
        URL imgURL = resourcesModel.getUrl("Print16.gif");
        if (imgURL != null) {
            ImageIcon imageIcon = new ImageIcon(imgURL);
            putValue(Action.SMALL_ICON, imageIcon);
        }

        final PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
        // Set now and again on every properties change; with no properties model the default label
        // stays.
        updateName(propertiesModel);
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    updateName(propertiesModel);
                }
            });
        }

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // new Integer boxes the key code, as MNEMONIC_KEY expects an Integer value.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
    }

    public void actionPerformed(ActionEvent e) {
        if (action != null) {
            action.actionPerformed(e);
        }
    }

    public void setAction(Action action) {
        if (this.action != null) {
            this.action.removePropertyChangeListener(propertyListener);
        }
        this.action = action;
        if (this.action != null) {
            this.action.addPropertyChangeListener(propertyListener);
        }
        // Re-evaluated at once, since the new target's enabled state may differ from the old
        // one's.
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(action != null && action.isEnabled());
    }

    private void updateName(PropertiesModel propertiesModel) {
        String print = "Print...";
        // The localized label is used when its key is available, and an ellipsis is appended
        // either way; for example "Imprimer" gives "Imprimer...".
        if (propertiesModel != null && propertiesModel.isAvailable("action.print.label")) {
            print = (String) propertiesModel.getValue("action.print.label") + "...";
        }
        putValue(Action.NAME, print);
    }


    private class PropertyChangeListener implements java.beans.PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            // Any property change on the target, not only a change to enabled, re-reads its
            // enabled state.
            updateEnabled();
        }

    }
}
