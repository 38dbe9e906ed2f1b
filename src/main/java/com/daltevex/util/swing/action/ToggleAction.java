package com.daltevex.util.swing.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * An action with a selected state of its own. A click flips the state; subclasses call
 * super.actionPerformed first and then read isSelected(). Changes fire a "selected" property
 * change, which the toggle menu items follow.
 */
public class ToggleAction extends AbstractAction {
    /** Name of the property fired when the state changes. */
    public static final String SELECTED = "selected";

    private boolean selected;

    public ToggleAction() {
    }

    public ToggleAction(String name) {
        super(name);
    }

    public boolean isSelected() {
        return selected;
    }

    /** Sets the state; a change fires a "selected" property change. */
    public void setSelected(boolean selected) {
        final boolean old = this.selected;
        this.selected = selected;
        firePropertyChange(SELECTED, old, selected);
    }

    public void actionPerformed(ActionEvent e) {
        setSelected(!isSelected());
    }
}
