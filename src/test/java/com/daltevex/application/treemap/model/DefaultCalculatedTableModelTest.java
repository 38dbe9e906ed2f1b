/*
 * Adds expression columns to a calculated table model over a 3 by 2 source table, checking per-row
 * values, operator precedence, chained and self references, errors in the expression text, and the
 * event fired when a column is removed.
 */
package com.daltevex.application.treemap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jidesoft.grid.ExpressionCalculatedColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultCalculatedTableModelTest {

    /**
     * Rows A, B: (1, 0.5), (3, null) and (-2, 4.0); the null in row 1 tests how a missing operand
     * spreads.
     */
    private final DefaultTableModel source = new DefaultTableModel(
            new Object[][] {{1, 0.5}, {3, null}, {-2, 4.0}}, new Object[] {"A", "B"});
    private final DefaultCalculatedTableModel model = new DefaultCalculatedTableModel(source);

    @Test
    public void expressionColumnsComputePerRow() {
        model.addColumn(new MExpressionCalculatedColumn(model, "C", "[A] * 2 + [B]"));
        assertEquals(3, model.getColumnCount());
        assertEquals(Double.class, model.getColumnClass(2));
        // Row 0 gives 1 * 2 + 0.5 = 2.5, row 1 is null because B is null, and row 2 gives -2 * 2 +
        // 4.0 = 0.0.
        assertEquals(2.5, model.getValueAt(0, 2));
        assertNull(model.getValueAt(1, 2));
        assertEquals(0.0, model.getValueAt(2, 2));

        // Precedence, unary minus, parentheses, and a reference to another calculated column
        model.addColumn(new MExpressionCalculatedColumn(model, "D", "-([C] - 1) / 2 * 3"));
        // With C = 2.5, -(2.5 - 1) / 2 * 3 = -0.75 * 3 = -2.25, so / and * apply left to right
        // after the unary minus.
        assertEquals(-2.25, model.getValueAt(0, 3));

        // Source edits show through; a column that refers to itself gives null
        source.setValueAt(10, 0, 0);
        // 10 * 2 + 0.5 = 20.5, computed from the edited source cell with no explicit refresh.
        assertEquals(20.5, model.getValueAt(0, 2));
        model.addColumn(new MExpressionCalculatedColumn(model, "S", "[S] + 1"));
        assertNull(model.getValueAt(0, 4));
    }

    @Test
    public void badExpressionsThrow() {
        // Each text must be rejected when the column is built; fail(bad) names any one that gets
        // through.
        for (String bad : new String[] {"[A] *", "([A] + 1", "[A", "2 [B]", "", "1..2"}) {
            try {
                new MExpressionCalculatedColumn(model, "X", bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // rejected
            }
        }
    }

    @Test
    public void removingColumnFiresStructureChange() {
        final MExpressionCalculatedColumn column = new MExpressionCalculatedColumn(model, "C", "[A]");
        model.addColumn(column);
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });
        model.removeColumn(column);
        assertEquals(2, model.getColumnCount());
        assertEquals(1, events.size());
        // HEADER_ROW as the first row marks a change to the table structure, not to the data.
        assertEquals(TableModelEvent.HEADER_ROW, events.get(0).getFirstRow());
        // Source columns are no expression columns, so Edit and Remove leave them alone
        assertFalse(model.getCalculatedColumnAt(0) instanceof ExpressionCalculatedColumn);
    }
}
