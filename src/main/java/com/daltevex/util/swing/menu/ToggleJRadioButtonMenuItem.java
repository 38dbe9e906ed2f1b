package com.daltevex.util.swing.menu;

import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item showing a ToggleAction's state. A click is applied once, by the action;
 * the mark then follows the action.
 */
public class ToggleJRadioButtonMenuItem extends JRadioButtonMenuItem {

    private final ToggleAction action;

    public ToggleJRadioButtonMenuItem(ToggleAction action) {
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
