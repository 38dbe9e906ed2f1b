/*
 * Ties one Nesting value to a checkable action: clicking it makes that value the nesting selection
 * in the current model's settings. A listener on that selection keeps the checked state true only
 * while this value is selected. setModel must be given a non-null model before the action fires,
 * since actionPerformed reads the model field directly; passing null disables the action.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.nesting.Nesting;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * An action for toggling a nesting setting.
 */
public class NestingToggleAction extends ToggleAction {

    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Nesting> listener;
    private final Nesting nesting;


    public NestingToggleAction(Nesting nesting) {
        // The value's toString result becomes the action's label.
        super(nesting.toString());        
        this.nesting = nesting;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Requires a non-null model; the selection change then reaches the listener registered in
        // setModel.
        model.getSettings().getNestingSelection().setSelected(nesting);
    }

    public void setModel(final MTreeMapModel model) {
        // The listener is detached from the previous model first, so that model's later selection
        // changes no longer drive this action's checked state.
        if (this.model != null) {
            this.model.getSettings().getNestingSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            // Keeps the checked state in step with later selection changes.
            model.getSettings().getNestingSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Nesting>() {

                public void selectionChanged(SingleSelectionEvent<Nesting> event) {
                    setSelected(model.getSettings().getNestingSelection().getSelected().equals(nesting));
                }
            });
            // The listener only reacts to later changes, so the initial checked state is set here.
            // The current selection must be non-null, since equals is called on it.
            setSelected(model.getSettings().getNestingSelection().getSelected().equals(nesting));
        } else {
            setEnabled(false);
        }
    }

}
