package com.daltevex.data.table;

import javax.swing.table.AbstractTableModel;
import java.util.List;

/** A read-only table of named, typed columns over a list of rows. */
public class RowTableModel extends AbstractTableModel {

    private final String[] names;
    private final Class<?>[] classes;
    private final List<Object[]> rows;

    /** Each row holds one value (or null) per column, an instance of the column's class. */
    public RowTableModel(String[] names, Class<?>[] classes, List<Object[]> rows) {
        this.names = names;
        this.classes = classes;
        this.rows = rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int column) {
        return names[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return classes[column];
    }

    public Object getValueAt(int row, int column) {
        final Object[] values = rows.get(row);
        return column < values.length ? values[column] : null;
    }
}
