/*
 * Binds a toggle item to one Algorithm value in a tree map model's settings: activating it selects
 * that algorithm, and a selection listener keeps the checked state equal to whether the model's
 * current algorithm is this one. Swapping models through setModel detaches the listener from the
 * previous model first, so only the latest model drives the state.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class AlgorithmToggleAction extends ToggleAction {
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Algorithm> listener;
    private final Algorithm algorithm;

    public AlgorithmToggleAction(Algorithm algorithm) {
        super(algorithm.toString());
        this.algorithm = algorithm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Assumes setModel has supplied a model; with none set, model is null here.
        model.getSettings().getAlgorithmSelection().setSelected(algorithm);
    }

    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getAlgorithmSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        // A null model leaves the action disabled, and no listener is added.
        if (model != null) {
            setEnabled(true);
            model.getSettings().getAlgorithmSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Algorithm>() {
                public void selectionChanged(SingleSelectionEvent<Algorithm> e) {
                    // Each change re-reads the current algorithm rather than the event payload, so
                    // selecting another algorithm elsewhere unchecks this item.
                    setSelected(model.getSettings().getAlgorithmSelection().getSelected().equals(algorithm));
                }
            });
            setSelected(model.getSettings().getAlgorithmSelection().getSelected().equals(algorithm));
        } else {
            setEnabled(false);
        }
    }
}
