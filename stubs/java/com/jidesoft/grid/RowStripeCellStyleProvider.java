// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Stripes table rows: view row i gets background {@code colors[i % colors.length]}.
 */
public class RowStripeCellStyleProvider {

    private final CellStyle[] styles;

    public RowStripeCellStyleProvider(Color[] colors) {
        styles = new CellStyle[colors.length];
        for (int i = 0; i < colors.length; i++) {
            styles[i] = new CellStyle();
            styles[i].setBackground(colors[i]);
        }
    }

    public CellStyle getCellStyleAt(JTable table, int row, int column) {
        return styles[row % styles.length];
    }
}
