/*
 * Action that opens a modal dialog for adding a calculated variable to a CalculatedTableModel,
 * placed relative to a parent component. Its label is set to Add... at construction and again on
 * each properties change when a PropertiesModel is given.
 */
package com.daltevex.application.treemap.configuration.action;

import com.daltevex.application.treemap.model.CalculatedTableModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddVariableAction extends AbstractAction {
    private final CalculatedTableModel calculatedTableModel;
    private final Component parentComponent;

    public AddVariableAction(CalculatedTableModel calculatedTableModel, ListSelectionModel selectionModel, Component parentComponent, final PropertiesModel propertiesModel) {
        this.calculatedTableModel = calculatedTableModel;
        this.parentComponent = parentComponent;

        // Selection changes call enableAction, which always enables, so the action stays enabled
        // whatever is selected.
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                enableAction();
            }
        });

        enableAction();
        updateName(propertiesModel);

        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    updateName(propertiesModel);
                }
            });
        }
    }

    /**
     * Because the dialog is modal, setVisible blocks until the user closes it; pack runs first so
     * that the dialog opens at its preferred size.
     */
    public void actionPerformed(ActionEvent e) {
        final AddVariableDialog addVariableDialog = new AddVariableDialog(calculatedTableModel);
        addVariableDialog.setLocationRelativeTo(parentComponent);
        addVariableDialog.setModal(true);
        addVariableDialog.pack();
        addVariableDialog.setVisible(true);
    }

    private void enableAction() {
        setEnabled(true);
    }

    private void updateName(final PropertiesModel propertiesModel) {
        putValue(Action.NAME, "Add" + "...");
    }
}
