package com.daltevex.data.table;

import com.daltevex.data.type.HierarchyElement;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Per-column facts of a table: numeric bounds, kind of values and uniqueness. Each column is
 * measured in one pass when first asked; any event of the table clears what was measured.
 */
public class TableStatistics implements TableModelListener {

    private final TableModel table;
    private final Map<Integer, ColumnStatistics> columns = new HashMap<Integer, ColumnStatistics>();

    public TableStatistics(TableModel table) {
        this.table = table;
        table.addTableModelListener(this);
    }

    public void tableChanged(TableModelEvent e) {
        synchronized (columns) {
            columns.clear();
        }
    }

    /** The smallest finite number of the column (dates as milliseconds), null when there is none. */
    public Double getNumericMin(int column) {
        return get(column).min;
    }

    /** The largest finite number of the column (dates as milliseconds), null when there is none. */
    public Double getNumericMax(int column) {
        return get(column).max;
    }

    public boolean isNumerical(int column) {
        final Class<?> c = getMembership(column);
        return Number.class.isAssignableFrom(c) || c == double.class;
    }

    public boolean isTemporal(int column) {
        return Date.class.isAssignableFrom(getMembership(column));
    }

    public boolean isHierarchical(int column) {
        return HierarchyElement.class.isAssignableFrom(getMembership(column));
    }

    /** True when no non-null value of the column occurs twice. */
    public boolean isEveryValueUnique(int column) {
        return get(column).unique;
    }

    /** The column class, or the common superclass of the values when the table says Object. */
    public Class<?> getMembership(int column) {
        return get(column).membership;
    }

    private ColumnStatistics get(int column) {
        synchronized (columns) {
            ColumnStatistics s = columns.get(column);
            if (s == null) {
                s = new ColumnStatistics(column);
                columns.put(column, s);
            }
            return s;
        }
    }

    private class ColumnStatistics {
        Double min;
        Double max;
        boolean unique = true;
        Class<?> membership;

        ColumnStatistics(int column) {
            final Class<?> declared = table.getColumnClass(column);
            Class<?> common = null;
            final Set<Object> seen = new HashSet<Object>();
            for (int row = 0; row < table.getRowCount(); row++) {
                final Object value = table.getValueAt(row, column);
                if (value == null) {
                    continue;
                }
                if (unique && !seen.add(value)) {
                    unique = false;
                }
                common = common == null ? value.getClass() : commonSuperclass(common, value.getClass());
                final double d;
                if (value instanceof Number) {
                    d = ((Number) value).doubleValue();
                } else if (value instanceof Date) {
                    d = ((Date) value).getTime();
                } else {
                    continue;
                }
                if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                    min = min == null || d < min ? d : min;
                    max = max == null || d > max ? d : max;
                }
            }
            membership = declared == Object.class && common != null ? common : declared;
        }
    }

    private static Class<?> commonSuperclass(Class<?> a, Class<?> b) {
        Class<?> c = a;
        while (!c.isAssignableFrom(b)) {
            c = c.getSuperclass();
        }
        return c;
    }
}
