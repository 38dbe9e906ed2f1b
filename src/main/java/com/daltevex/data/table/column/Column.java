package com.daltevex.data.table.column;

import javax.swing.table.TableModel;

/**
 * A live view of one column of a table model: values are read from the table on each call, so later
 * changes to the table show through.
 */
public class Column {
    private final TableModel table;
    private final int index;

    public Column(final TableModel table, final int index) {
        this.table = table;
        this.index = index;
    }

    public String getName() {
        return table.getColumnName(index);
    }

    /** The value at that row, or null when the row or column no longer exists. */
    public Object getValue(final int row) {
        return row >= 0 && row < table.getRowCount() && index < table.getColumnCount() ? table.getValueAt(row, index) : null;
    }
}
