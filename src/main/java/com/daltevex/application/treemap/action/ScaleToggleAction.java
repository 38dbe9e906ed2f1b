package com.daltevex.application.treemap.action;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.scale.Scale;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * An action for toggling a scale setting.
 */
public class ScaleToggleAction extends ToggleAction {

    /**
     * Stays null until setModel is called with a model; actionPerformed needs a model set by then.
     */
    private MTreeMapModel model;
    /** Listens to the model set last, and is taken off it when another model is set. */
    private SingleSelectionListener<Scale> listener;
    private final Scale scale;

    public ScaleToggleAction(Scale scale) {
        super(scale.toString());
        this.scale = scale;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // The base class toggles first; the selection listener then sets the state to match the
        // model's actual scale.
        model.getSettings().getScaleSelection().setSelected(scale);
    }

    public void setModel(final MTreeMapModel model) {
        if (this.model != null) {
            this.model.getSettings().getScaleSelection().removeSingleSelectionListener(listener);
        }
        this.model = model;
        if (model != null) {
            setEnabled(true);
            // Keeps the checked state in step with later selection changes.
            model.getSettings().getScaleSelection().addSingleSelectionListener(listener = new SingleSelectionListener<Scale>() {
                public void selectionChanged(SingleSelectionEvent<Scale> event) {
                    setSelected(model.getSettings().getScaleSelection().getSelected().equals(scale));
                }
            });
            setSelected(model.getSettings().getScaleSelection().getSelected().equals(scale));
        } else {
            setEnabled(false);
        }
    }
}
