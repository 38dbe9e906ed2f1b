/*
 * Adapts a tree map model to a JIDE tree table. Top-level rows come from the root's children, each
 * wrapped in a TreeMapRow. The row list is rebuilt whenever the tree map reports a change, and any
 * change in the wrapped table model fires a structure refresh. Column 0 comes from the underlying
 * table, Size and Color follow, and the remaining underlying columns come after them shifted by
 * two. Rows whose node is flagged by the filter or the search, or whose leaves are all flagged,
 * are drawn grey and italic.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;
import com.daltevex.application.treemap.presentation.implementation.TreeMapRow;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class JideTreeTableModel extends TreeTableModel implements StyleModel {

    private final MTreeMapModel<AbstractMTreeMapNode> model;
    private final DecimalFormat percentFormat = new DecimalFormat("#0.0%");

    public JideTreeTableModel(MTreeMapModel<AbstractMTreeMapNode> model) {
        // The superclass needs its rows before the model field is assigned, which is why the row
        // list comes from a static helper that takes the model as a parameter.
        super(getChildrenList(model.getRoot(), model));

        this.model = model;

        // Rebuilds the whole row list from the root instead of patching it, so filter and search
        // changes that show or hide branches are picked up.
        model.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent e) {
                setOriginalRows(getChildrenList(model.getRoot(), model));
            }
        });

        model.getTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                fireTableStructureChanged();
            }
        });
    }

    @Override
    public int getColumnCount() {
        // Two extra columns, Size and Color, are added; for example, an underlying table with 4
        // columns gives 6 here.
        return model.getTableModel().getColumnCount() + 2;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return model.getTableModel().getColumnName(column);
            case 1:
                return "Size";
            case 2:
                return "Color";
            default:
                // Columns from 3 up map to underlying column minus two, so with 4 underlying
                // columns, column 3 shows underlying column 1 and column 5 shows underlying column
                // 3.
                return model.getTableModel().getColumnName(column - 2);
        }
    }

    /**
     * Builds rows for the direct children of root only; null root gives an empty list. A non-leaf
     * child is kept only if a recursive call finds at least one visible row beneath it, so
     * branches whose descendants are all hidden disappear. That check walks the subtree again at
     * every level.
     */
    public static List<?> getChildrenList(AbstractMTreeMapNode root, MTreeMapModel<AbstractMTreeMapNode> model) {
        List<Object> result = new ArrayList<Object>();

        if (root == null) {
            return result;
        }

        for (AbstractMTreeMapNode node : model.getChildren(root)) {
            // Because && binds tighter than ||, each hide setting only gates its own check: filter
            // results are hidden only when that setting is selected, and search results only when
            // theirs is.
            boolean filtered = model.getSettings().getHideFilterResultsSelection().getSelected() && model.getFilter().isFiltered(node);
            filtered = filtered || model.getSettings().getHideSearchResultsSelection().getSelected() && model.getSearch().isFiltered(node);
            if (!filtered && (node.isLeaf() || getChildrenList(node, model).size() > 0)) {
                result.add(new TreeMapRow(node, model));
            }
        }
        return result;
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        switch (column) {
            case 0:
                return new ConverterContext("treetable", model.getFormat(column));
            case 1:
                // The Size column is shown as a percentage with one decimal, so 0.125 is rendered
                // as 12.5%.
                return new ConverterContext("treetable", percentFormat);
            case 2:
                // The Color column gets no converter context.
                return null;
            default:
                // Uses the same minus-two shift as getColumnName, so the format matches the
                // column's header.
                return new ConverterContext("treetable", model.getFormat(column -2));
        }

    }

    public boolean isCellStyleOn() {
        return true;
    }

    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        // The cast holds because every row is built by getChildrenList as a TreeMapRow.
        final TreeMapRow row = (TreeMapRow) getRowAt(rowIndex);
        final AbstractMTreeMapNode node = row.getNode();
        // Unlike getChildrenList, this ignores the hide settings, so rows that stay visible are
        // still greyed when flagged.
        if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node) || allLeavesFiltered(node, model)) {
            CellStyle style = new CellStyle();
            style.setFontStyle(Font.ITALIC);
            style.setForeground(Color.GRAY);
            return style;
        } else {
            return null;
        }
    }

    /**
     * Walks the preorder enumeration of the node and returns false at the first leaf that neither
     * the filter nor the search flags. It returns true if no such leaf exists, including when the
     * enumeration yields no leaves.
     */
    private boolean allLeavesFiltered(AbstractMTreeMapNode node, MTreeMapModel<AbstractMTreeMapNode> model) {
        final Iterator<AbstractMTreeMapNode> iterator = model.preorderEnumeration(node).iterator();
        while (iterator.hasNext()) {
            final AbstractMTreeMapNode newNode = iterator.next();
            if (newNode.isLeaf() && !(this.model.getFilter().isFiltered(newNode) || this.model.getSearch().isFiltered(newNode))) {
                return false;
            }
        }
        return true;
    }
}
