/*
 * Presents each column of the treemap's table model as a row of a four-column table holding its
 * name, value type, format pattern and aggregation. Reads and edits go straight to the treemap
 * model by row index. Any change to the underlying table model triggers a full refresh, since an
 * added or removed column changes this model's row count.
 */
package com.daltevex.application.treemap.configuration;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.settings.aggregation.Aggregation;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

class VariablesTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
    private final MTreeMapModel treeMapModel;


    public VariablesTableModel(MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;

        treeMapModel.getTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireTableDataChanged();
            }
        });
    }

    public int getRowCount() {
        // There is one row per underlying column, so row i always means column i of the table
        // model.
        return treeMapModel.getTableModel().getColumnCount();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return treeMapModel.getTableModel().getColumnName(rowIndex);
            case 1:
                // Shows the class's short name, for example Double for java.lang.Double.
                return treeMapModel.getTableModel().getColumnClass(rowIndex).getSimpleName();
            case 2:
                return treeMapModel.getFormatPattern(rowIndex);
            case 3:
                return treeMapModel.getAggregationValue(rowIndex);
        }
        return null;
    }

    /**
     * Only the format and aggregation columns store values; writes to any other column are
     * dropped.
     */
    @Override public void setValueAt(Object value, int rowIndex, int columnIndex) {

        switch (columnIndex) {
            case 2:
                treeMapModel.setFormatPattern(rowIndex, (String) value);
                break;
            case 3:
                treeMapModel.setAggregation(rowIndex, (Aggregation) value);
                break;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Aggregation.class;
        }
        return null;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Variable";
            case 1:
                return "Type";
            case 2:
                return "Format";
            case 3:
                return "Aggregation";
        }
        return null;

    }

    /**
     * Both context lookups return null for every cell, so the cell class below is the only
     * per-cell type information given.
     */
    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    /**
     * Format and aggregation can be edited only for numeric variables, meaning a primitive double
     * column or any Number subclass; an Integer column qualifies and a String column does not.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case 2:
            case 3:
                Class columnClass = treeMapModel.getTableModel().getColumnClass(row);
                return double.class == columnClass || Number.class.isAssignableFrom(columnClass);
            default:
                return false;
        }
    }

    /**
     * Mirrors getColumnClass, so every cell in a column reports the same class.
     */
    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Aggregation.class;
        }
        return null;
    }
}
