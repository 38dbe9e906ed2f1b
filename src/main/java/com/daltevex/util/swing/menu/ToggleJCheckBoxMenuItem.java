package com.daltevex.util.swing.menu;

import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item showing a ToggleAction's state. A click is applied once, by the action;
 * the check mark then follows the action.
 */
public class ToggleJCheckBoxMenuItem extends JCheckBoxMenuItem {

    private final ToggleAction action;

    public ToggleJCheckBoxMenuItem(ToggleAction action) {
        super(action);
        this.action = action;
        setSelected(action.isSelected());
        action.addPropertyChangeListener(e -> {
            if (ToggleAction.SELECTED.equals(e.getPropertyName())) {
                setSelected(this.action.isSelected());
            }
        });
    }

    protected void fireActionPerformed(ActionEvent event) {
        super.fireActionPerformed(event);
        // The button toggled itself before the action did; the action's state wins.
        setSelected(action.isSelected());
    }
}
