// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table over a source table whose columns are a list of {@link CalculatedColumn}s: source
 * columns passed through and computed ones. It starts with no columns; subclasses call
 * {@link #addAllColumns()}. Source events are forwarded.
 */
public class CalculatedTableModel extends AbstractTableModel {

    private final TableModel source;
    private final List<CalculatedColumn> columns = new ArrayList<CalculatedColumn>();

    public CalculatedTableModel(TableModel source) {
        this.source = source;
        source.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableChanged(new TableModelEvent(CalculatedTableModel.this, e.getFirstRow(), e.getLastRow(),
                            TableModelEvent.ALL_COLUMNS, e.getType()));
                }
            }
        });
    }

    /**
     * Appends one pass-through column per source column, in source order.
     */
    public void addAllColumns() {
        for (int i = 0; i < source.getColumnCount(); i++) {
            columns.add(new SourceColumn(source, i));
        }
    }

    public void addColumn(CalculatedColumn column) {
        columns.add(column);
    }

    /**
     * Removes that very column object, if present.
     */
    public void removeColumn(CalculatedColumn column) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i) == column) {
                columns.remove(i);
                return;
            }
        }
    }

    public CalculatedColumn getCalculatedColumnAt(int columnIndex) {
        return columns.get(columnIndex);
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getColumnClass();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return columns.get(columnIndex).getValueAt(rowIndex);
    }

    /**
     * A source column shown unchanged. It is deliberately no expression column.
     */
    private static final class SourceColumn implements CalculatedColumn {
        private final TableModel source;
        private final int index;

        SourceColumn(TableModel source, int index) {
            this.source = source;
            this.index = index;
        }

        public String getColumnName() {
            return source.getColumnName(index);
        }

        public Class<?> getColumnClass() {
            return source.getColumnClass(index);
        }

        public Object getValueAt(int rowIndex) {
            return source.getValueAt(rowIndex, index);
        }
    }
}
