// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

/**
 * A table model that gives cells their own style. {@link JideTable} asks only while it is on.
 */
public interface StyleModel {

    boolean isCellStyleOn();

    /**
     * The style at model indices, or null for the default style.
     */
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);
}
