package com.daltevex.treemap.model;

/**
 * One column of the tree map's table, with the facts the settings and views need.
 */
public interface TreeMapVariable {

    /** The column index in the model's table, -1 when invalid. */
    int getIndex();

    String getName();

    /** The table value of this column in {@code row}. */
    Object getValue(int row);

    int getRowCount();

    /** The class of the column's values. */
    Class<?> getMembership();

    /** True for a real, existing column. */
    boolean isValid();

    boolean isNumerical();

    boolean isTemporal();

    boolean isHierarchical();

    /** True when no non-null value occurs twice. */
    boolean isEveryValueUnique();
}
