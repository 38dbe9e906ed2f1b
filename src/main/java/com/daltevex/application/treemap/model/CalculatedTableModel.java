package com.daltevex.application.treemap.model;

import com.jidesoft.grid.CalculatedColumn;

import javax.swing.table.TableModel;

/**
 * The data table plus its calculated columns, as the variable actions and dialogs see it.
 */
public interface CalculatedTableModel extends TableModel {

    CalculatedColumn getCalculatedColumnAt(int columnIndex);

    void addColumn(CalculatedColumn calculatedColumn);

    void removeColumn(CalculatedColumn calculatedColumn);

    /**
     * Announces a column that has already been edited in place.
     */
    void modifyColumn(CalculatedColumn calculatedColumn);
}
