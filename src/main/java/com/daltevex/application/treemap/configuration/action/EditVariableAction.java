/*
 * Action that opens the variable dialog on an existing calculated column picked in a selection
 * model whose indices are read as column indices of the CalculatedTableModel. Selection changes
 * recompute whether the action is enabled. The label is set to Edit... now and again on each
 * properties change when a PropertiesModel is given.
 */
package com.daltevex.application.treemap.configuration.action;

import com.jidesoft.grid.CalculatedColumn;
import com.jidesoft.grid.ExpressionCalculatedColumn;
import com.daltevex.application.treemap.model.CalculatedTableModel;
import com.daltevex.application.treemap.model.MExpressionCalculatedColumn;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EditVariableAction extends AbstractAction {
    private final CalculatedTableModel calculatedTableModel;
    private final ListSelectionModel selectionModel;
    private final Component parentComponent;

    public EditVariableAction(CalculatedTableModel calculatedTableModel, ListSelectionModel selectionModel, Component parentComponent, final PropertiesModel propertiesModel) {
        this.calculatedTableModel = calculatedTableModel;
        this.selectionModel = selectionModel;
        this.parentComponent = parentComponent;

        // The enabled check runs now and on every selection event, so the state is correct before
        // the first selection change.
        this.selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateEnabledState();
            }
        });
        updateEnabledState();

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
     * Scans every column index and keeps the selected columns that are MExpressionCalculatedColumn
     * instances. It opens the modal dialog in edit mode only when exactly one is found; with none
     * or several, the call does nothing.
     */
    public void actionPerformed(ActionEvent event) {
        List<MExpressionCalculatedColumn> selectedCalculatedColumns = new ArrayList<MExpressionCalculatedColumn>();
        for (int i = 0; i < calculatedTableModel.getColumnCount(); i++) {
            if (selectionModel.isSelectedIndex(i)) {
                CalculatedColumn calculatedColumn = calculatedTableModel.getCalculatedColumnAt(i);
                if (calculatedColumn instanceof MExpressionCalculatedColumn) {
                    selectedCalculatedColumns.add((MExpressionCalculatedColumn) calculatedColumn);
                }
            }
        }

        if (selectedCalculatedColumns.size() == 1) {
            MExpressionCalculatedColumn calculatedColumn = selectedCalculatedColumns.get(0);

            final AddVariableDialog addVariableDialog = new AddVariableDialog(calculatedTableModel, calculatedColumn);
            addVariableDialog.setLocationRelativeTo(parentComponent);
            addVariableDialog.setModal(true);
            addVariableDialog.pack();
            addVariableDialog.setVisible(true);
        }
    }

    /**
     * Enabled only when exactly one selected column is an ExpressionCalculatedColumn. Selecting
     * two expression columns, or only plain columns, disables it, while one expression column plus
     * plain columns enables it. An empty selection disables it without scanning.
     */
    private void updateEnabledState() {
        if (!selectionModel.isSelectionEmpty()) {
            List<CalculatedColumn> selectedCalculatedColumns = new ArrayList<CalculatedColumn>();
            for (int i = 0; i < calculatedTableModel.getColumnCount(); i++) {
                if (selectionModel.isSelectedIndex(i)) {
                    CalculatedColumn calculatedColumn = calculatedTableModel.getCalculatedColumnAt(i);
                    if (calculatedColumn instanceof ExpressionCalculatedColumn) {
                        selectedCalculatedColumns.add(calculatedColumn);
                    }
                }
            }
            setEnabled(selectedCalculatedColumns.size() == 1);
        } else {
            setEnabled(false);
        }
    }

    private void updateName(final PropertiesModel propertiesModel) {
        putValue(Action.NAME, "Edit" + "...");
    }
}
