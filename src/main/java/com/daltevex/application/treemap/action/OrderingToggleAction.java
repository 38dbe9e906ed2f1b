/*
 * Ties one Ordering value to a checkable action: clicking it makes that value the ordering
 * selection in the current model's settings. A listener on that selection keeps the checked state
 * true only while this value is selected. setModel must be given a non-null model before the
 * action fires, since actionPerformed reads the model field directly; passing null disables the
 * action.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.ordering.Ordering;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * An action for toggling an ordering setting.
 */
public class OrderingToggleAction extends ToggleAction {

    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Ordering> listener;
    private final Ordering ordering;


    public OrderingToggleAction(Ordering ordering) {
        // The value's toString result becomes the action's label.
        super(ordering.toString());        
        this.ordering = ordering;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Requires a non-null model; the selection change then reaches the listener registered in
        // setModel.
        model.getSettings().getOrderingSelection().setSelected(ordering);
    }

    public void setModel(final MTreeMapModel model) {
        // The listener is detached from the previous model first, so that model's later selection
        // changes no longer drive this action's checked state.
        if (this.model != null) {
            this.model.getSettings().getOrderingSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            // Keeps the checked state in step with later selection changes.
            model.getSettings().getOrderingSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Ordering>() {

                public void selectionChanged(SingleSelectionEvent<Ordering> event) {
                    setSelected(model.getSettings().getOrderingSelection().getSelected().equals(ordering));
                }
            });
            // The listener only reacts to later changes, so the initial checked state is set here.
            // The current selection must be non-null, since equals is called on it.
            setSelected(model.getSettings().getOrderingSelection().getSelected().equals(ordering));
        } else {
            setEnabled(false);
        }
    }

}
