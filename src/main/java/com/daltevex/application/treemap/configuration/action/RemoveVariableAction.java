/*
 * Action that removes the selected calculated columns from a CalculatedTableModel, reading the
 * selection model's indices as that model's column indices. It is enabled while at least one
 * selected column is an expression column. Its label is Remove, set now and again on each
 * properties change when a PropertiesModel is given.
 */
package com.daltevex.application.treemap.configuration.action;

import com.jidesoft.grid.CalculatedColumn;
import com.jidesoft.grid.ExpressionCalculatedColumn;
import com.daltevex.application.treemap.model.CalculatedTableModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoveVariableAction extends AbstractAction {
    private final CalculatedTableModel calculatedTableModel;
    private final ListSelectionModel selectionModel;

    public RemoveVariableAction(CalculatedTableModel calculatedTableModel, ListSelectionModel selectionModel, final PropertiesModel propertiesModel) {
        this.calculatedTableModel = calculatedTableModel;
        this.selectionModel = selectionModel;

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
     * Collects every matching column first and removes them afterwards; if removal shifted later
     * columns during the index scan, index i would no longer name the column that was selected.
     */
    public void actionPerformed(ActionEvent e) {
        List<CalculatedColumn> selectedCalculatedColumns = new ArrayList<CalculatedColumn>();
        for (int i = 0; i < calculatedTableModel.getColumnCount(); i++) {
            if (selectionModel.isSelectedIndex(i)) {
                CalculatedColumn calculatedColumn = calculatedTableModel.getCalculatedColumnAt(i);
                if (calculatedColumn instanceof ExpressionCalculatedColumn) {
                    selectedCalculatedColumns.add(calculatedColumn);
                }
            }
        }

        // Columns are removed by object rather than by index, so earlier removals do not change
        // which column a later entry refers to.
        for (CalculatedColumn selectedCalculatedColumn : selectedCalculatedColumns) {
            calculatedTableModel.removeColumn(selectedCalculatedColumn);
        }
    }

    /**
     * Enabled when any selected column is an ExpressionCalculatedColumn; selected plain columns
     * are ignored rather than blocking removal, so one expression column plus two plain ones still
     * enables it. An empty selection disables it without scanning.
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
            setEnabled(!selectedCalculatedColumns.isEmpty());
        } else {
            setEnabled(false);
        }
    }

    private void updateName(final PropertiesModel propertiesModel) {
        putValue(Action.NAME, "Remove");
    }
}
