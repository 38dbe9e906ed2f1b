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

    /**
     * Stays null until setModel is called with a model; actionPerformed needs a model set by then.
     */
    private MTreeMapModel model;
    private final Nesting nesting;


    public NestingToggleAction(Nesting nesting) {
        super(nesting.toString());        
        this.nesting = nesting;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // The superclass toggle runs first; the selection listener then sets the checked state to
        // match the model's actual selection.
        model.getSettings().getNestingSelection().setSelected(nesting);
    }

    public void setModel(final MTreeMapModel model) {
        this.model = model;
        if (model != null) {
            setEnabled(true);
            // Keeps the checked state in step with later selection changes; each call to setModel
            // adds another listener.
            model.getSettings().getNestingSelection().addSingleSelectionListener(new SingleSelectionListener<Nesting>() {

                public void selectionChanged(SingleSelectionEvent<Nesting> event) {
                    setSelected(model.getSettings().getNestingSelection().getSelected().equals(nesting));
                }
            });
            // The listener only reacts to later changes, so the current selection is applied here
            // at once.
            setSelected(model.getSettings().getNestingSelection().getSelected().equals(nesting));
        } else {
            setEnabled(false);
        }
    }

}
