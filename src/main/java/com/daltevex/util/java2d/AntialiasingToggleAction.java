/*
 * Keeps a toggle action's selected state in step with the antialiasing hints of a shared model,
 * and writes those hints when the user toggles it. The model listener and setForGraphics both
 * recompute the state from the model through isOn. actionPerformed writes the text hint, and the
 * shape hint when forGraphics is set, then repaints every window so the change shows at once.
 */
package com.daltevex.util.java2d;

import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.action.AbstractMAction;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Turns antialiasing on and off in the rendering hints model. Text antialiasing is always
 * toggled; with setForGraphics(true) shape antialiasing is toggled with it. The state follows
 * changes made to the model elsewhere.
 */
public class AntialiasingToggleAction extends ToggleAction {
    private final RenderingHintsModel model;

    private boolean forGraphics;

    public AntialiasingToggleAction(RenderingHintsModel model, PropertiesModel propertiesModel) {
        this.model = model;
        AbstractMAction.bindName(this, "action.antialiasing.label", "Antialiasing", "", propertiesModel);
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Runs on any model change, including the ones this action's own writes cause.
                setSelected(isOn());
            }
        });
        setSelected(isOn());
    }

    /** @param forGraphics whether shapes are antialiased along with text */
    public void setForGraphics(boolean forGraphics) {
        this.forGraphics = forGraphics;
        // The rule for "on" depends on forGraphics, so the state has to be recomputed.
        setSelected(isOn());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        final boolean on = isSelected();
        model.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        if (forGraphics) {
            model.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        for (Window window : Window.getWindows()) {
            window.repaint();
        }
    }

    private boolean isOn() {
        // On only when text antialiasing is on and, if forGraphics, shape antialiasing is on too;
        // a hint the model does not hold counts as off.
        return RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(model.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING))
                && (!forGraphics || RenderingHints.VALUE_ANTIALIAS_ON.equals(model.getRenderingHint(RenderingHints.KEY_ANTIALIASING)));
    }
}
