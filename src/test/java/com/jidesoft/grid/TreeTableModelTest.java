/*
 * Checks a tree table model over a fixed tree of two top-level rows. The visible rows are the
 * top-level rows plus the children of every expanded row whose own ancestors are expanded;
 * expanding or collapsing inserts or deletes those rows and fires a table event, and repeated or
 * leaf changes fire none. The tree and model are fields, so each test starts from a fresh tree
 * with every row collapsed.
 */
package com.jidesoft.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

public class TreeTableModelTest {

    private static final class Node extends AbstractExpandableRow {
        Node(Node... children) {
            for (Node child : children) {
                // Children are linked both ways: each child gets this node as parent, then this
                // node gets the child list.
                child.setParent(this);
            }
            setChildren(Arrays.asList(children));
        }

        public Object getValueAt(int column) {
            return null;
        }
    }

    // first (grand (node), leaf), second (node)
    private final Node grand = new Node(new Node());
    private final Node leaf = new Node();
    private final Node first = new Node(grand, leaf);
    private final Node second = new Node(new Node());
    /**
     * Only row counts and events are tested, so one column with null values is enough.
     */
    private final TreeTableModel model = new TreeTableModel(Arrays.asList(first, second)) {
        public int getColumnCount() {
            return 1;
        }
    };

    @Test
    public void expandAndCollapseInsertAndDeleteRows() {
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });
        model.expandRow(first, true);
        // first expanded: rows first, grand, leaf, second, so grand is row 1 and second row 3.
        assertEquals(4, model.getRowCount());
        assertSame(grand, model.getRowAt(1));
        assertSame(second, model.getRowAt(3));
        model.expandRow(grand, true);
        // grand's one child is inserted below it: 5 rows.
        assertEquals(5, model.getRowCount());

        model.expandRow(first, false);
        assertEquals(2, model.getRowCount());
        final TableModelEvent last = events.get(events.size() - 1);
        assertEquals(TableModelEvent.DELETE, last.getType());
        assertEquals(1, last.getFirstRow());
        // Collapsing first hides grand, grand's child and leaf together: one DELETE of rows 1 to
        // 3, leaving 2.
        assertEquals(3, last.getLastRow());

        // grand kept its state; a leaf or a row already in that state changes nothing
        model.expandRow(first, true);
        model.expandRow(first, true);
        model.expandRow(leaf, true);
        // Re-expanding first brings back grand's child too, since grand stayed expanded: 5 rows
        // again.
        assertEquals(5, model.getRowCount());
        // Four events: expand first, expand grand, collapse first, re-expand first; the repeated
        // expand and the leaf fire none.
        assertEquals(4, events.size());
    }

    @Test
    public void expandAllCollapseAllAndFirstLevel() {
        model.expandAll(-1);
        // Every row expanded: first, grand, grand's child, leaf, second, second's child = 6.
        assertEquals(6, model.getRowCount());
        model.collapseAll();
        assertEquals(2, model.getRowCount());
        model.expandAll(0);
        // With second closed (checked next), the 5 rows are first, grand, grand's child, leaf,
        // second.
        assertEquals(5, model.getRowCount());
        assertFalse(second.isExpanded());
        model.expandFirstLevel();
        // Still 5 rows but a different set: grand is closed and second open, giving first, grand,
        // leaf, second, second's child.
        assertEquals(5, model.getRowCount());
        assertFalse(grand.isExpanded());
    }
}
