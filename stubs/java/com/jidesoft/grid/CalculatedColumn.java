// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

/**
 * One column of a {@link CalculatedTableModel}: a source column passed through or a computed one.
 */
public interface CalculatedColumn {

    String getColumnName();

    Class<?> getColumnClass();

    Object getValueAt(int rowIndex);
}
