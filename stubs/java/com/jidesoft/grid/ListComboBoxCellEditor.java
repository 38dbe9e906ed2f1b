// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a cell by picking one of the given objects from a combo box; the choice is committed at
 * once. A null entry shows blank and sets null.
 */
public class ListComboBoxCellEditor extends DefaultCellEditor {

    public ListComboBoxCellEditor(Object[] objects) {
        super(new JComboBox<Object>(objects));
    }
}
