/*
 * Toggle for one Labeling value that keeps its selected state in step with the model's labeling
 * selection both ways. Triggering it selects its labeling in the model, and a listener on that
 * selection turns the toggle on only while the selected labeling equals this one. setModel moves
 * the listener from the old model to the new one and enables the action only while a model is set.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class LabelingToggleAction extends ToggleAction {
    private MTreeMapModel treeMapModel;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Labeling> listener;
    private final Labeling labeling;

    public LabelingToggleAction(final Labeling labeling) {
        super(labeling.toString());
        this.labeling = labeling;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // Needs a model, which setModel provides while also enabling the action.
        treeMapModel.getSettings().getLabelingSelection().setSelected(labeling);
    }

    public void setModel(final MTreeMapModel treeMapModel) {
        if (this.treeMapModel != null) {
            // Taking the listener off the previous model stops that model from driving this toggle
            // after a switch.
            this.treeMapModel.getSettings().getLabelingSelection().removeSingleSelectionListener(listener);
        }
        this.treeMapModel = treeMapModel;

        if (treeMapModel != null) {
            setEnabled(true);

            treeMapModel.getSettings().getLabelingSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Labeling>() {
                public void selectionChanged(SingleSelectionEvent<Labeling> event) {
                    setSelected(treeMapModel.getSettings().getLabelingSelection().getSelected().equals(labeling));
                }
            });

            // Syncs once right away, because the listener reacts only to later selection changes;
            // a null selected labeling would fail the equals call here.
            setSelected(treeMapModel.getSettings().getLabelingSelection().getSelected().equals(labeling));
        } else{
            setEnabled(false);
        }
    }
}
