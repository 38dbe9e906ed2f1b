/*
 * Keeps a toggle item in step with one Aggregation value of a tree map model: choosing it makes
 * that value the model's aggregation selection, and a listener on that selection checks or
 * unchecks it whenever the selection changes. setModel moves the listener from the old model to
 * the new one, and a null model disables the action.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class AggregationToggleAction extends ToggleAction {
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Aggregation> listener;
    private final Aggregation aggregation;

    /**
     * The Aggregation's toString becomes the display name.
     */
    public AggregationToggleAction(Aggregation aggregation) {
        super(aggregation.toString());
        this.aggregation = aggregation;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Needs a non-null model from setModel, since the model is read here without a check.
        model.getSettings().getAggregationSelection().setSelected(aggregation);
    }

    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getAggregationSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            model.getSettings().getAggregationSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Aggregation>() {
                public void selectionChanged(SingleSelectionEvent<Aggregation> event) {
                    // Compares the model's current selection with this action's value instead of
                    // reading the event.
                    setSelected(model.getSettings().getAggregationSelection().getSelected().equals(aggregation));
                }
            });
            // Sets the checked state at once so it matches before any change arrives.
            setSelected(model.getSettings().getAggregationSelection().getSelected().equals(aggregation));
        } else {
            setEnabled(false);
        }
    }
}
