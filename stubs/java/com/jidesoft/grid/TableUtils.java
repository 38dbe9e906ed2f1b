// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Fits table columns to their content.
 */
public class TableUtils {

    private static final int MARGIN = 4;

    private TableUtils() {
    }

    /**
     * Fits every view column; a column is at least {@code minWidths[i]} wide when that is given.
     */
    public static void autoResizeAllColumns(JTable table, int[] minWidths, boolean considerHeader, boolean considerAllRows) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            final int min = minWidths != null && i < minWidths.length ? minWidths[i] : 0;
            setWidth(table, i, Math.max(min, getFitWidth(table, i, considerHeader, considerAllRows)));
        }
    }

    /**
     * Fits one view column to its header (if asked) and its rows: all rows, or the visible ones.
     */
    public static void autoResizeColumn(JTable table, int column, boolean considerHeader, boolean considerAllRows) {
        setWidth(table, column, getFitWidth(table, column, considerHeader, considerAllRows));
    }

    private static void setWidth(JTable table, int column, int width) {
        final TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setPreferredWidth(width);
        tableColumn.setWidth(width);
    }

    private static int getFitWidth(JTable table, int column, boolean considerHeader, boolean considerAllRows) {
        int width = 0;
        final TableColumn tableColumn = table.getColumnModel().getColumn(column);
        if (considerHeader && table.getTableHeader() != null) {
            TableCellRenderer renderer = tableColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = table.getTableHeader().getDefaultRenderer();
            }
            width = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column)
                    .getPreferredSize().width;
        }
        int first = 0;
        int last = table.getRowCount() - 1;
        final Rectangle visible = table.getVisibleRect();
        // Before the table shows there is no visible part: then all rows count
        if (!considerAllRows && visible.height > 0) {
            first = Math.max(0, table.rowAtPoint(visible.getLocation()));
            final int bottom = table.rowAtPoint(new Point(visible.x, visible.y + visible.height - 1));
            last = bottom < 0 ? last : bottom;
        }
        for (int row = first; row <= last; row++) {
            width = Math.max(width, table.prepareRenderer(table.getCellRenderer(row, column), row, column).getPreferredSize().width);
        }
        return width + table.getIntercellSpacing().width + MARGIN;
    }
}
