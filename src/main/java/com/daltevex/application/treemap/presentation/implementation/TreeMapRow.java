/*
 * Wraps one tree-map node as a row of a JIDE tree table, mapping view columns to values and cell
 * classes. Children are built lazily from the node and the tree-map model, then cached, and each
 * Row child is re-parented to this row. Column 0 is the label or first table column, 1 is the
 * node's share of its parent's size, 2 is its color, and each later column reads the table column
 * two lower.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;
import com.daltevex.application.treemap.presentation.implementation.treetable.JideTreeTableModel;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;

import java.awt.Color;
import java.util.List;

public class TreeMapRow extends AbstractExpandableRow {

    private final AbstractMTreeMapNode node;
    private final MTreeMapModel treeMapModel;
    /**
     * Stays null until the first getChildren call, which then fills it; setChildren can replace it
     * at any time.
     */
    private List<?> children;

    public TreeMapRow(AbstractMTreeMapNode node, MTreeMapModel treeMapModel) {
        this.node = node;
        this.treeMapModel = treeMapModel;
    }

    public AbstractMTreeMapNode getNode() {
        return node;
    }

    public List<?> getChildren() {
        if (children != null) {
            return children;
        } else {
            List childrenList = JideTreeTableModel.getChildrenList(node, treeMapModel);

            // Goes through setChildren rather than assigning directly so every Row in the new list
            // gets this row as its parent.
            setChildren(childrenList);
            return childrenList;
        }
    }

    public void setChildren(List<?> children) {
        this.children = children;
        if (this.children != null) {
            for (Object o : this.children) {
                if (o instanceof Row) {
                    ((Row)o).setParent(this);
                }
            }
        }
    }

    public boolean hasChildren() {
        if (getChildrenCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Object getValueAt(int column) {
        switch (column) {
            case 0:
                // regular column (handled below)
                break;
            case 1:
                // The node's size divided by its parent's total size, e.g. 25 / 100 gives 0.25; a
                // zero parent total gives NaN or infinity, which is shown as an empty cell.
                final double d = treeMapModel.getSize(node) / treeMapModel.getSumSize(treeMapModel.getParent(node));
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    return null;
                } else {
                    return d;
                }

            case 2:
                return treeMapModel.getColor(node);

            default:
                // Shifts past the two extra columns, so view column 3 reads table column 1 and
                // view column 5 reads table column 3.
                column = column - 2;
        }

        // Leaves read the cell from their own table row; inner nodes show their label in column 0
        // and an aggregate of their subtree elsewhere.
        if (node.isLeaf()) {
            switch (column) {
                case 0:
                    if (node .isLeaf()) {
                        return treeMapModel.getTableModel().getValueAt(node.getRow(), column);
                    } else {
                        return node.getLabelName();
                    }
                default:
                    return treeMapModel.getTableModel().getValueAt(node.getRow(), column);
            }
        } else {
            switch (column) {
                case 0:
                    return node.getLabelName();
                default:
                    return node.getAggregateValue(column);
            }
        }
    }

    /**
     * Uses the same column mapping as getValueAt so each cell's class matches the value it
     * returns.
     */
    public Class<?> getCellClassAt(int column) {
        switch (column) {
            case 0:
                // regular column (handled below)
                break;
            case 1:
                return Double.class;
            case 2:
                return Color.class;
            default:
                column = column - 2;
        }

        if (node.isLeaf()) {
            return treeMapModel.getTableModel().getColumnClass(column);
        } else {
            switch (column) {
                case 0:
                    return String.class;
                default:
                    return treeMapModel.getTableModel().getColumnClass(column);
            }
        }
    }
}
