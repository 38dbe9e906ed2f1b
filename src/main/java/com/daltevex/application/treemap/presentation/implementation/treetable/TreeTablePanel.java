/*
 * Hosts a striped tree table in a scroll pane with a column chooser button, a corner scroller and
 * a popup menu to expand or collapse rows. setModel wraps a tree map model in a
 * JideTreeTableModel, sizes the columns to their content, and links the table's row selection with
 * the model's selection through a TreeTableSelectionCoordinator.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.CornerScroller;
import com.daltevex.treemap.model.MTreeMapModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;

public class TreeTablePanel extends JPanel {

    /**
     * The same table instance is kept for the panel's lifetime; setModel only replaces its model.
     */
    private final TreeTable table = new RowStripeTreeTable();

    public TreeTablePanel() {
        final JScrollPane scroller = new JScrollPane(table);

        table.setShowHorizontalLines(false);
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // horizontally instead of squeezing them.
        table.setAutoResizeMode(JideTable.AUTO_RESIZE_OFF);
        table.setColumnResizable(true);
        table.setColumnAutoResizable(true);
        table.setAutoscrolls(true);

        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setShowTreeLines(true);
        table.setShowLeafNodeTreeLines(true);
        table.setExpandAllAllowed(true);
        table.setExpandIconVisible(true);

        scroller.setCorner(JScrollPane.UPPER_RIGHT_CORNER, TableColumnChooser.getTableColumnChooserButton(table));
        CornerScroller cornerScroller = new CornerScroller(scroller);
        cornerScroller.setSelectionBorderColor(Color.GRAY);
        scroller.setCorner(JScrollPane.LOWER_RIGHT_CORNER, cornerScroller);

        // OverlayLayout lets the single scroll pane take up the whole panel.
        setLayout(new OverlayLayout(this));

        add(scroller);

        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AbstractAction("Expand All") {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.expandAll();
            }
        });
        popupMenu.add(new AbstractAction("Expand First Level") {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.expandFirstLevel();
            }
        });
        popupMenu.add(new AbstractAction("Collapse All") {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.collapseAll();
            }
        });
        table.setComponentPopupMenu(popupMenu);
    }

    private JideTreeTableModel createTreeTableModel(MTreeMapModel model) {
        return new JideTreeTableModel(model);
    }

    public void setModel(MTreeMapModel model) {
        table.setModel(createTreeTableModel(model));
        // Column sizes are computed only after the new model is installed, since widths depend on
        // its content.
        TableUtils.autoResizeAllColumns(table, null, true, true);
        if (table.getColumnCount() > 0) {
            // Column 0 holds the tree, so it gets its own resize pass; the guard skips it when the
            // model has no columns.
            TableUtils.autoResizeColumn(table, 0, true, false);
        }

        // The coordinator is not stored; it stays reachable through the listeners it registers on
        // the selection model and on the tree map selection.
        new TreeTableSelectionCoordinator(table, table.getSelectionModel(), model.getSelection());
    }

    public TreeTable getTreeTable() {
        return table;
    }
}
