/*
 * Ties a toggle item to one Depth value of a tree map model: activating it sets that depth, and a
 * listener on the depth selection checks it only while that value is selected. Replacing the model
 * moves the listener, and a null model disables the action.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.depth.Depth;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class DepthToggleAction extends ToggleAction {
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Depth> listener;
    private final Depth depth;

    public DepthToggleAction(Depth depth) {
        super(depth.toString());
        this.depth = depth;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Writes through setDepth on the settings, while the checked state is read back from
        // getDepthSelection; a model must have been set first.
        model.getSettings().setDepth(depth);
    }

    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getDepthSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            model.getSettings().getDepthSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Depth>() {
                public void selectionChanged(SingleSelectionEvent<Depth> e) {
                    setSelected(model.getSettings().getDepthSelection().getSelected().equals(depth));
                }
            });
            // Syncs immediately to the current depth instead of waiting for a change.
            setSelected(model.getSettings().getDepthSelection().getSelected().equals(depth));
        } else {
            setEnabled(false);
        }
    }
}
