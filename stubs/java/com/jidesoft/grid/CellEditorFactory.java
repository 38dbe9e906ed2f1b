// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Makes a new cell editor each time one is needed, for {@link CellEditorManager}.
 */
public interface CellEditorFactory {

    CellEditor create();
}
