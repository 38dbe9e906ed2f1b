/*
 * Presents the tree map's table transposed: each row is one variable, that is, one column of the
 * underlying table. The four columns hold the popup flag, the label flag, the variable name, and
 * the variable's value for the probed node. A probe-selection listener stores the probed node, and
 * a listener on the underlying table forwards its changes. Both refresh the whole table. A node
 * with a table row shows that row's raw value; a node without one shows its aggregate value.
 */
package com.daltevex.application.treemap.configuration;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

class DetailsTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
    private final MTreeMapModel treeMapModel;

    private AbstractMTreeMapNode selectedNode;

    public DetailsTableModel(MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        treeMapModel.getProbing().addSingleSelectionListener(new SingleSelectionListener<AbstractMTreeMapNode>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<AbstractMTreeMapNode> event) {
                selectedNode = event.getCurrentSelection();
                fireTableDataChanged();
            }
        });

        treeMapModel.getTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                fireTableDataChanged();
            }
        });
    }

    /**
     * Rows stand for the underlying table's columns, so row index i means variable i everywhere in
     * this model.
     */
    public int getRowCount() {
        return treeMapModel.getTableModel().getColumnCount();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return treeMapModel.getShowPopup(treeMapModel.getVariable(rowIndex));
            case 1:
                return treeMapModel.getShowLabel(treeMapModel.getVariable(rowIndex));
            case 2:
                return treeMapModel.getTableModel().getColumnName(rowIndex);
            case 3:
                // With no probed node the value cell is empty. A negative row means the node has
                // no table row, so its aggregate value for this variable is shown instead.
                if (selectedNode != null) {
                    int selectedRow = selectedNode.getRow();
                    if (selectedRow >= 0) {
                        return treeMapModel.getTableModel().getValueAt(selectedRow, rowIndex);
                    } else {
                        return selectedNode.getAggregateValue(rowIndex);
                    }
                }
        }
        return null;
    }

    /**
     * Only the two checkbox columns write back, and they expect Boolean values. Edits to other
     * columns are ignored.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                treeMapModel.setShowPopup(treeMapModel.getVariable(rowIndex), (Boolean) value);
                break;
            case 1:
                treeMapModel.setShowLabel(treeMapModel.getVariable(rowIndex), (Boolean) value);
                break;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return Boolean.class;
            case 2:
                return String.class;
            case 3:
                return Object.class;
        }
        return null;
    }

    @Override
    public String getColumnName(int i) {
        switch (i) {
            case 0:
                return "Popup";
            case 1:
                return "Label";
            case 2:
                return "Variable";
            case 3:
                return "Value";
        }
        return null;
    }

    /**
     * Gives only the value column a context, carrying the variable's Format so the value is
     * displayed in that format.
     */
    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 3:
                return new ConverterContext("details", treeMapModel.getFormat(rowIndex));
        }
        return null;
    }

    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    /**
     * The label checkbox is editable only while the popup checkbox in the same row is on. Unboxing
     * expects getShowPopup to be non-null.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return true;
            case 1:
                return (Boolean) getValueAt(rowIndex, 0);
        }
        return false;
    }

    /**
     * Each value cell reports its own variable's column class, where getColumnClass can only give
     * Object for that mixed column.
     */
    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return Boolean.class;
            case 2:
                return String.class;
            case 3:
                return treeMapModel.getTableModel().getColumnClass(rowIndex);
        }
        return null;
    }
}
