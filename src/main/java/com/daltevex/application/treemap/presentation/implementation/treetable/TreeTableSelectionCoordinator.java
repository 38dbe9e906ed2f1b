/*
 * Keeps the tree table's row selection and the tree map's selection in step in both directions. A
 * change in the tree map selection expands the paths to newly selected nodes, then selects or
 * deselects every row to match. A finished change in the table selection replaces the tree map
 * selection with the nodes of the selected rows, or clears it. The shared syncing flag makes each
 * listener ignore the change the other listener is making, which would otherwise bounce back and
 * forth.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.daltevex.application.treemap.presentation.implementation.TreeMapRow;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.AbstractTreeMapNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TreeTableSelectionCoordinator {

    /**
     * Set to true for the whole time either listener is pushing changes and reset in finally
     * blocks, so it also resets after a failure.
     */
    private boolean syncing = false;

    public TreeTableSelectionCoordinator(final TreeTable treeTable, final ListSelectionModel selectionModel, final MutableSelection<AbstractMTreeMapNode> selection) {
        // Synchronize selection with the tree map
        selection.addSelectionListener(new SelectionListener<AbstractMTreeMapNode>() {
            @Override
            public void selectionChanged(SelectionEvent<AbstractMTreeMapNode> e) {
                if (syncing) {
                    return;
                }
                syncing = true;

                try {
                    // Expand path to selected nodes
                    for (AbstractMTreeMapNode node : e.getAffected()) {
                        if (selection.isSelected(node)) {
                            expandPathToNode(node);
                        }
                    }

                    // Sync tree table selection
                    selectionModel.setValueIsAdjusting(true);
                    // The row count is read on each pass because the expansion above adds rows.
                    // Every row is set explicitly, not just the affected ones, so the table ends
                    // up as a full copy of the selection.
                    for (int i = 0; i < treeTable.getModel().getRowCount(); i++) {
                        final TreeMapRow row = (TreeMapRow) treeTable.getRowAt(i);
                        if (row != null) {
                            final AbstractMTreeMapNode node = row.getNode();
                            if (selection.isSelected(node)) {
                                selectionModel.addSelectionInterval(i, i);
                                treeTable.scrollRowToVisible(i);
                            } else {
                                selectionModel.removeSelectionInterval(i, i);
                            }
                        }
                    }
                    // The final non-adjusting event this fires reaches the table listener while
                    // syncing is still true, so it is not sent back to the tree map.
                    selectionModel.setValueIsAdjusting(false);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                } finally {
                    syncing = false;
                }
            }

            // For each node on the path, finds the row showing it and expands it, which adds its
            // child rows so later path nodes can be found. Path nodes without a row, such as the
            // root, which is never a row, are skipped.
            private void expandPathToNode(AbstractMTreeMapNode node) {
                AbstractTreeMapNode[] path = node.getPath();

                for (int i =0 ; i < path.length; i++) {
                    AbstractTreeMapNode pathNode = path[i];
                    for (int j = 0; j < treeTable.getModel().getRowCount(); j++) {
                        TreeMapRow row = (TreeMapRow) treeTable.getRowAt(j);
                        if (row != null && row.getNode().equals(pathNode)) {
                            treeTable.expandRow(j, true);
                            break;
                        }
                    }
                }
            }
        });

        // Synchronize selection with the table
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate adjusting events, such as those fired during a mouse drag or while
                // the other listener is syncing, are skipped, so the tree map only sees the
                // finished selection.
                if (e.getValueIsAdjusting() || syncing) {
                    return;
                }
                syncing = true;

                try {
                    if (!selectionModel.isSelectionEmpty()) {
                        List<AbstractMTreeMapNode> list = new ArrayList<AbstractMTreeMapNode>();
                        for (int i = 0; i < treeTable.getRowCount(); i++) {
                            if (selectionModel.isSelectedIndex(i)) {
                                list.add(((TreeMapRow) treeTable.getRowAt(i)).getNode());
                            }
                        }
                        // The selected rows replace the tree map selection as a whole; for
                        // example, with rows 1 and 3 selected, exactly their two nodes become
                        // selected.
                        selection.setSelectedElements(list);
                    } else {
                        selection.clearSelection();
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                } finally {
                    syncing = false;
                }
            }
        });
    }
}
