/*
 * Builds one filter panel per column of the tree map's table and applies all of them to the tree's
 * nodes. rebuildPanels gives numerical variables with known bounds a range slider. Other
 * comparable variables that are not hierarchical, temporal or geometry get a categorical list, and
 * any remaining variable gets no filter. It then attaches a listener that clears and reapplies the
 * filters on grouping changes. applyAllFilters walks every node that has a table row, asks each
 * panel whether that row's value is pruned, and records the answer under that panel.
 */
package com.daltevex.application.treemap.configuration;

import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.PreferredProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapVariable;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class FiltersPanel extends JPanel {
    /**
     * Indexed by column: slot i belongs to variable i, and it holds null when that variable has no
     * filter.
     */
    private final List<FilterPanel> filterPanels = new ArrayList<FilterPanel>();
    private MTreeMapModel<AbstractMTreeMapNode> treeMapModel;
    /** Listens to the model of the last rebuild, and is taken off it by the next one. */
    private TreeMapListener groupByListener;

    public FiltersPanel() {
        super();
        setLayout(new VerticalProportionalLayoutManager());
    }

    public void rebuildPanels(final MTreeMapModel<AbstractMTreeMapNode> treeMapModel) {
        if (this.treeMapModel != null) {
            this.treeMapModel.removeListener(groupByListener);
        }
        this.treeMapModel = treeMapModel;
        // Drops the old panels and list entries so that repeated rebuilds do not stack panels.
        removeAll();
        filterPanels.clear();

        for (int i = 0; i < treeMapModel.getTableModel().getColumnCount(); i++) {
            TreeMapVariable variable = treeMapModel.getVariable(i);

            if (variable.isNumerical()
                    && treeMapModel.getNumericMax(variable) != null
                    && treeMapModel.getNumericMin(variable) != null) {
                RangeSliderFilterPanel filterPanel = new RangeSliderFilterPanel(this, treeMapModel, variable, i);
                add(filterPanel, new MinimumProportionalConstraint(0, 0, 6, 0));
                filterPanels.add(filterPanel);
            } else if (!variable.isHierarchical()
                    && !variable.isTemporal()
                    && Comparable.class.isAssignableFrom(variable.getMembership())
                    && !Geometry.class.isAssignableFrom(variable.getMembership())) {

                CategoricalFilterPanel filterPanel = new CategoricalFilterPanel(this, variable);
                add(filterPanel, new PreferredProportionalConstraint(0, 0, 6, 0));
                filterPanels.add(filterPanel);
            } else {
                // The null placeholder keeps list indices equal to the column indices used in
                // applyAllFilters.
                filterPanels.add(null);
            }
        }

        treeMapModel.addListener(groupByListener = new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                if (event.isGroupByChanged()) {
                    for (int i = 0; i < filterPanels.size(); i++) {
                        FilterPanel filterPanel = filterPanels.get(i);
                        if (filterPanel == null) {
                            continue;
                        }

                        // On a grouping change, each panel's marks are cleared and then recomputed
                        // from the current nodes by applyAllFilters.
                        treeMapModel.getFilter().clearFilter(filterPanel);
                    }
                    applyAllFilters();
                }
            }
        });

        applyAllFilters();
    }

    public void applyAllFilters() {
        // There is nothing to filter until a model with a root is set.
        if (treeMapModel == null || treeMapModel.getRoot() == null) {
            return;
        }

        for (int i = 0; i < filterPanels.size(); i++) {
            FilterPanel filterPanel = filterPanels.get(i);
            if (filterPanel == null) {
                continue;
            }

            for (AbstractMTreeMapNode node : treeMapModel.breadthFirstIterator(treeMapModel.getRoot())) {
                // Only nodes with a table row are tested. Nodes without a row get no mark from
                // these panels.
                if (node.getRow() >= 0) {
                    Boolean pruned = filterPanel.applyFilters(treeMapModel.getTableModel().getValueAt(node.getRow(), i));
                    // A null answer leaves the node's state for this panel unchanged, while true
                    // or false overwrites it.
                    if (pruned != null) {
                        treeMapModel.getFilter().setFiltered(node, pruned, filterPanel);
                    }
                }
            }
        }
    }
}
