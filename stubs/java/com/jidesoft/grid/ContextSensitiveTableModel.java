// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.TableModel;

/**
 * A table model that names a class and formatting hints per cell, not only per column.
 * {@link JideTable} picks renderers and editors by the cell class.
 */
public interface ContextSensitiveTableModel extends TableModel {

    /**
     * The formatting hint of a cell; its user object may be a {@link java.text.Format}. May be null.
     */
    ConverterContext getConverterContextAt(int row, int column);

    EditorContext getEditorContextAt(int row, int column);

    Class<?> getCellClassAt(int row, int column);
}
