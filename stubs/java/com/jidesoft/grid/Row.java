// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}, holding its own cell values.
 */
public interface Row {

    Row getParent();

    void setParent(Row parent);

    Object getValueAt(int column);

    Class<?> getCellClassAt(int column);
}
