// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link JideTable} over a {@link TreeTableModel}. Model column 0 is the tree column: each row is
 * indented by its level and shows an expand icon when it has children; a click on the icon expands
 * or collapses the row (with Shift, when allowed, the whole subtree). View rows are model rows.
 */
public class TreeTable extends JideTable {

    private static final int INDENT = 16;

    private boolean showTreeLines;
    private boolean showLeafNodeTreeLines;
    private boolean expandAllAllowed;
    private boolean expandIconVisible = true;
    private TreeCell treeCell;

    public TreeTable() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                final int row = rowAtPoint(e.getPoint());
                final int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0 || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                final Row r = getRowAt(row);
                if (!expandIconVisible || !(r instanceof AbstractExpandableRow)) {
                    return;
                }
                final int x = e.getX() - getCellRect(row, column, false).x - TreeTableModel.getLevel(r) * INDENT;
                if (x >= 0 && x < INDENT) {
                    final boolean expand = !((AbstractExpandableRow) r).isExpanded();
                    if (expand && expandAllAllowed && e.isShiftDown()) {
                        ((TreeTableModel) getModel()).expandAll(row);
                    } else {
                        expandRow(row, expand);
                    }
                }
            }
        });
    }

    public void setShowTreeLines(boolean showTreeLines) {
        this.showTreeLines = showTreeLines;
        repaint();
    }

    /**
     * Whether leaf rows get their horizontal connector too.
     */
    public void setShowLeafNodeTreeLines(boolean showLeafNodeTreeLines) {
        this.showLeafNodeTreeLines = showLeafNodeTreeLines;
        repaint();
    }

    /**
     * Whether a Shift click on an expand icon expands the whole subtree.
     */
    public void setExpandAllAllowed(boolean expandAllAllowed) {
        this.expandAllAllowed = expandAllAllowed;
    }

    public void setExpandIconVisible(boolean expandIconVisible) {
        this.expandIconVisible = expandIconVisible;
        repaint();
    }

    /**
     * The visible row at that index, or null when there is none or the model is no tree.
     */
    public Row getRowAt(int row) {
        return getModel() instanceof TreeTableModel ? ((TreeTableModel) getModel()).getRowAt(row) : null;
    }

    public void expandRow(int row, boolean expand) {
        final Row r = getRowAt(row);
        if (r != null) {
            ((TreeTableModel) getModel()).expandRow(r, expand);
        }
    }

    public void expandAll() {
        if (getModel() instanceof TreeTableModel) {
            ((TreeTableModel) getModel()).expandAll(-1);
        }
    }

    public void expandFirstLevel() {
        if (getModel() instanceof TreeTableModel) {
            ((TreeTableModel) getModel()).expandFirstLevel();
        }
    }

    public void collapseAll() {
        if (getModel() instanceof TreeTableModel) {
            ((TreeTableModel) getModel()).collapseAll();
        }
    }

    /**
     * Puts the tree column's cell into a panel that draws the indent, tree lines and icon.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        final Component c = super.prepareRenderer(renderer, row, column);
        final Row r = getRowAt(row);
        if (r == null || convertColumnIndexToModel(column) != 0) {
            return c;
        }
        if (treeCell == null) {
            treeCell = new TreeCell();
        }
        treeCell.configure(c, r);
        return treeCell;
    }

    /**
     * The tree column cell: the indent left of the real renderer's component.
     */
    private final class TreeCell extends JPanel {
        private Row row;
        private int level;
        private boolean parent;

        TreeCell() {
            super(new BorderLayout());
        }

        void configure(Component c, Row r) {
            removeAll();
            add(c);
            row = r;
            level = TreeTableModel.getLevel(r);
            parent = r instanceof AbstractExpandableRow && ((AbstractExpandableRow) r).hasChildren();
            setBackground(c.getBackground());
            setBorder(BorderFactory.createEmptyBorder(0, (level + 1) * INDENT, 0, 0));
        }

        // Fills the background itself: some look and feels ignore a UIResource background on panels
        @Override
        protected void paintComponent(Graphics g) {
            final int h = getHeight();
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), h);
            final int mid = h / 2;
            final int x = level * INDENT + INDENT / 2;
            final TreeTableModel model = (TreeTableModel) getModel();
            if (showTreeLines) {
                final Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(Color.GRAY);
                g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {1, 1}, 0));
                // This row's own connector: down from the row above, on to the next sibling
                g2.drawLine(x, model.getRowAt(0) == row ? mid : 0, x, model.isLastChild(row) ? mid : h);
                if (parent || showLeafNodeTreeLines) {
                    g2.drawLine(x, mid, x + INDENT / 2, mid);
                }
                // Ancestors that have siblings further down keep their line through this row
                int k = level - 1;
                for (Row a = row.getParent(); a != null; a = a.getParent(), k--) {
                    if (!model.isLastChild(a)) {
                        g2.drawLine(k * INDENT + INDENT / 2, 0, k * INDENT + INDENT / 2, h);
                    }
                }
                g2.dispose();
            }
            if (expandIconVisible && parent) {
                final boolean expanded = ((AbstractExpandableRow) row).isExpanded();
                final Icon icon = UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
                if (icon != null) {
                    icon.paintIcon(this, g, x - icon.getIconWidth() / 2, mid - icon.getIconHeight() / 2);
                }
            }
        }
    }
}
