package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.configuration.MTreeMapConfiguration;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows or hides the logo of the configuration panel. The flag lives in the model, which fires no
 * event for it, so the toggle reads it once in setModel and lays the panels out after a change.
 */
public class ShowLogoToggleAction extends ToggleAction {
    private CalculatedMTreeMapModel model;

    public ShowLogoToggleAction(final PropertiesModel model) {
        if (model != null) {
            model.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateName(model);
                }
            });
        }
        updateName(model);
        // The logo is visible by default, so the toggle starts selected before any model exists.
        setSelected(true);
    }

    public void setModel(final CalculatedMTreeMapModel model) {
        this.model = model;
        setSelected(model.isLogoVisible());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // With no model set, clicking only flips the toggle's own state.
        if (model != null) {
            model.setLogoVisible(isSelected());
            // The model fires no event for the flag, so the configuration panels, which read it
            // when they lay out, are asked for a new layout.
            for (Window window : Window.getWindows()) {
                relayout(window);
            }
        }
    }

    private static void relayout(Component component) {
        if (component instanceof MTreeMapConfiguration) {
            ((MTreeMapConfiguration) component).revalidate();
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                relayout(child);
            }
        }
    }

    /**
     * The resources have no key for this label, so the name is fixed.
     */
    private void updateName(PropertiesModel model) {
        putValue(Action.NAME, "Show Logo");
    }
}
