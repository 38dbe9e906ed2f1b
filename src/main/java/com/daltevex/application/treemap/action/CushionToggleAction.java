/*
 * Switches a tree map model's rendering between the cushion and flat styles from one toggle item,
 * with F8 as its shortcut. Its menu name follows the action.cushion.label property and is
 * refreshed on each properties change. setModel attaches a selection listener so the checked state
 * tracks whether the model's rendering is CUSHION, and moves that listener when the model is
 * replaced.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class CushionToggleAction extends ToggleAction {
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Rendering> listener;

    public CushionToggleAction(final PropertiesModel model) {
        if (model != null) {
            model.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateName(model);
                }
            });
        }
        updateName(model);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        // Starts checked before any model is set; setModel then replaces this with the model's
        // actual rendering.
        setSelected(true);
    }

    /**
     * The new model must not be null, as it is dereferenced without a check; this method also
     * never changes the enabled state.
     */
    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getRenderingSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        model.getSettings().getRenderingSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Rendering>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<Rendering> event) {
                setSelected(model.getSettings().getRenderingSelection().getSelected().equals(RenderingFactory.CUSHION));
            }
        });
        setSelected(model.getSettings().getRenderingSelection().getSelected().equals(RenderingFactory.CUSHION));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (model != null) {
            // Maps the checked state left by the superclass handling onto the rendering: checked
            // gives CUSHION, unchecked gives FLAT; with no model no rendering is selected.
            if (isSelected()) {
                model.getSettings().getRenderingSelection().setSelected(RenderingFactory.CUSHION);
            } else {
                model.getSettings().getRenderingSelection().setSelected(RenderingFactory.FLAT);
            }
        }
    }

    private void updateName(PropertiesModel model) {
        String s = "Cushion";
        // The literal key matches the contents row whose text is Cushion, the same as the fallback
        // here.
        if (model != null && model.isAvailable("action.cushion.label")) {
            s = (String) model.getValue("action.cushion.label");
        }
        putValue(Action.NAME, s);
    }
}
