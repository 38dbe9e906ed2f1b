/*
 * Presents a Swing TableModel through the AbstractDataModel interface. Every value, column name,
 * column class and size query is forwarded to the wrapped model, which this class never changes.
 */
package com.daltevex.application.treemap.data;

import com.daltevex.data.AbstractDataModel;

import javax.swing.table.TableModel;

public class TreeMapDataModel extends AbstractDataModel {

    private final TableModel sourceTableModel;

    public TreeMapDataModel(TableModel sourceTableModel) {
        this.sourceTableModel = sourceTableModel;
    }

    /**
     * A cell counts as available exactly when the source returns a non-null value for it, so a
     * null cell in a valid row is reported as missing.
     */
    public boolean isAvailable(int rowIndex, int columnIndex) {
        if (sourceTableModel.getValueAt(rowIndex, columnIndex) != null) {
            return true;
        } else {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return sourceTableModel.getValueAt(rowIndex, columnIndex);
    }

    public Object getColumnName(int columnIndex) {
        return sourceTableModel.getColumnName(columnIndex);
    }

    public Class getColumnClass(int columnIndex) {
        return sourceTableModel.getColumnClass(columnIndex);
    }

    public int getRowCount() {
        return sourceTableModel.getRowCount();
    }

    public int getColumnCount() {
        return sourceTableModel.getColumnCount();
    }
}
