package com.daltevex.data;

/** A rows-by-columns view of data, as the writers of {@link DataHelper} read it. */
public abstract class AbstractDataModel {

    /** False when the cell is missing: writers then write the missing-value text. */
    public abstract boolean isAvailable(int row, int column);

    public abstract Object getValueAt(int row, int column);

    /** The column's name; its {@code toString()} is written. */
    public abstract Object getColumnName(int column);

    public abstract Class getColumnClass(int column);

    public abstract int getRowCount();

    public abstract int getColumnCount();
}
