/*
 * Wraps a Swing table in a JIDE calculated table model that starts with all source columns. It
 * fires a table-structure-changed event after each column addition, removal or modification, so
 * listeners rebuild their column layout.
 */
package com.daltevex.application.treemap.model;

import com.jidesoft.grid.CalculatedColumn;

import javax.swing.table.TableModel;

public class DefaultCalculatedTableModel extends com.jidesoft.grid.CalculatedTableModel implements CalculatedTableModel {

    public DefaultCalculatedTableModel(TableModel tableModel) {
        super(tableModel);

        addAllColumns();
    }

    @Override
    public void addAllColumns() {
        super.addAllColumns();
        fireTableStructureChanged();
    }

    @Override
    public void addColumn(CalculatedColumn calculatedColumn) {
        super.addColumn(calculatedColumn);
        fireTableStructureChanged();
    }

    /**
     * Changes nothing itself; the column must already hold its new state, and this call only tells
     * listeners to rebuild.
     */
    public void modifyColumn(CalculatedColumn calculatedColumn) {
        fireTableStructureChanged();
    }

    @Override
    public void removeColumn(CalculatedColumn calculatedColumn) {
        super.removeColumn(calculatedColumn);
        fireTableStructureChanged();
    }
}
