// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table whose rows are a tree of {@link Row}s. The table shows the visible rows: a preorder walk
 * of the top-level rows that enters only expanded rows. Expanding and collapsing fire row
 * insertions and deletions, so a table keeps its selection.
 */
public abstract class TreeTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

    private List<?> originalRows;
    private final List<Row> rows = new ArrayList<Row>();

    // Calls nothing overridable: subclasses are not set up yet.
    protected TreeTableModel(List<?> rows) {
        setRows(rows);
    }

    /**
     * Replaces the top-level rows. A new row in the place of an expanded old one with the same first
     * cell is expanded too. When the visible rows then stand as before, they are reported as updated,
     * so a table keeps its selection; otherwise as all changed.
     */
    public void setOriginalRows(List<?> rows) {
        final List<Row> old = new ArrayList<Row>(this.rows);
        keepExpanded(originalRows, rows);
        setRows(rows);
        boolean same = old.size() == this.rows.size() && !old.isEmpty();
        for (int i = 0; same && i < old.size(); i++) {
            same = getLevel(old.get(i)) == getLevel(this.rows.get(i)) && sameFirstCell(old.get(i), this.rows.get(i));
        }
        if (same) {
            fireTableRowsUpdated(0, old.size() - 1);
        } else {
            fireTableDataChanged();
        }
    }

    private static void keepExpanded(List<?> old, List<?> top) {
        for (int i = 0; old != null && top != null && i < Math.min(old.size(), top.size()); i++) {
            if (old.get(i) instanceof AbstractExpandableRow && top.get(i) instanceof AbstractExpandableRow
                    && ((AbstractExpandableRow) old.get(i)).isExpanded() && sameFirstCell((Row) old.get(i), (Row) top.get(i))) {
                ((AbstractExpandableRow) top.get(i)).setExpanded(true);
                keepExpanded(((AbstractExpandableRow) old.get(i)).getChildren(), ((AbstractExpandableRow) top.get(i)).getChildren());
            }
        }
    }

    private static boolean sameFirstCell(Row a, Row b) {
        return a.getValueAt(0) == null ? b.getValueAt(0) == null : a.getValueAt(0).equals(b.getValueAt(0));
    }

    private void setRows(List<?> top) {
        originalRows = top;
        rows.clear();
        addVisible(top, rows);
    }

    // Appends the rows of the list and the visible rows below each expanded one.
    private static void addVisible(List<?> list, List<Row> out) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            if (o instanceof Row) {
                out.add((Row) o);
                if (o instanceof AbstractExpandableRow && ((AbstractExpandableRow) o).isExpanded()) {
                    addVisible(((AbstractExpandableRow) o).getChildren(), out);
                }
            }
        }
    }

    /**
     * The visible row at that index, or null outside the range.
     */
    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).getValueAt(columnIndex);
    }

    public Class<?> getCellClassAt(int row, int column) {
        return rows.get(row).getCellClassAt(column);
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    /**
     * Expands or collapses a row. A plain row, or one already in that state, is left alone.
     */
    void expandRow(Row row, boolean expand) {
        if (!(row instanceof AbstractExpandableRow) || ((AbstractExpandableRow) row).isExpanded() == expand) {
            return;
        }
        final AbstractExpandableRow r = (AbstractExpandableRow) row;
        final int index = rows.indexOf(r);
        final List<Row> below = new ArrayList<Row>();
        // The rows shown below r while it is expanded
        addVisible(r.getChildren(), below);
        r.setExpanded(expand);
        if (index < 0 || below.isEmpty()) {
            return;
        }
        if (expand) {
            rows.addAll(index + 1, below);
            fireTableRowsInserted(index + 1, index + below.size());
        } else {
            rows.subList(index + 1, index + 1 + below.size()).clear();
            fireTableRowsDeleted(index + 1, index + below.size());
        }
    }

    /**
     * Expands the visible row at that index and every row below it, or all rows for -1.
     */
    void expandAll(int rowIndex) {
        final int level = rowIndex < 0 ? -1 : getLevel(rows.get(rowIndex));
        for (int i = Math.max(rowIndex, 0); i < rows.size() && (i == rowIndex || getLevel(rows.get(i)) > level); i++) {
            expandRow(rows.get(i), true);
        }
    }

    /**
     * Collapses every visible row, leaving only the top-level rows.
     */
    void collapseAll() {
        for (int i = rows.size() - 1; i >= 0; i--) {
            expandRow(rows.get(i), false);
        }
    }

    /**
     * Shows the top-level rows with their children, all collapsed.
     */
    void expandFirstLevel() {
        collapseAll();
        for (int i = rows.size() - 1; i >= 0; i--) {
            expandRow(rows.get(i), true);
        }
    }

    /**
     * 0 for top-level rows, one more per parent.
     */
    static int getLevel(Row row) {
        int level = 0;
        for (Row p = row.getParent(); p != null; p = p.getParent()) {
            level++;
        }
        return level;
    }

    /**
     * Whether the row is the last one among its parent's children, or among the top-level rows.
     */
    boolean isLastChild(Row row) {
        final List<?> siblings = row.getParent() instanceof AbstractExpandableRow
                ? ((AbstractExpandableRow) row.getParent()).getChildren() : originalRows;
        return siblings == null || siblings.isEmpty() || siblings.get(siblings.size() - 1) == row;
    }
}
