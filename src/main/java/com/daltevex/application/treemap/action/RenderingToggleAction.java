package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * Menu toggle for a single Rendering. It mirrors the model's rendering selection, so only the
 * toggle for the current rendering shows as selected.
 */
public class RenderingToggleAction extends ToggleAction {
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Rendering> listener;
    private final Rendering rendering;

    public RenderingToggleAction(Rendering rendering) {
        super(rendering.toString());
        this.rendering = rendering;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // A non-null model must have been set through setModel before this runs.
        model.getSettings().getRenderingSelection().setSelected(rendering);
    }

    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getRenderingSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            // The listener tracks later changes, and the following line sets the state for the
            // current selection.
            model.getSettings().getRenderingSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Rendering>() {
                public void selectionChanged(SingleSelectionEvent<Rendering> e) {
                    setSelected(model.getSettings().getRenderingSelection().getSelected().equals(rendering));
                }
            });
            setSelected(model.getSettings().getRenderingSelection().getSelected().equals(rendering));
        } else {
            setEnabled(false);
        }
    }
}
