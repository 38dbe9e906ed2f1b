/*
 * Plot-specific model layered over an MTreeMapModel. It adds selections for the X and Y axis
 * variables and a combo-box model for each. Root, probing, highlighting, selection, filter,
 * search, settings and numeric min/max queries are forwarded to the wrapped model. The constructor
 * builds both combo models over the two selections, then preselects the first two numeric table
 * columns as X and Y.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.model;

import com.daltevex.filter.MutableFilter;
import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.swing.VariablesComboBoxModel;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

public class TreePlotModel<N> {

    private final MTreeMapModel<N> treeMapModel;

    /**
     * Both selections start at a NoTreeMapVariable and are overwritten at the end of the
     * constructor.
     */
    private final MutableSingleSelection<TreeMapVariable> xVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());
    private final MutableSingleSelection<TreeMapVariable> yVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());

    private final ComboBoxModel xComboBoxModel;
    private final ComboBoxModel yComboBoxModel;

    public TreePlotModel(MTreeMapModel<N> treeMapModel) {
        this.treeMapModel = treeMapModel;
        // The combo model lists only variables that are numerical or temporal. accept casts its
        // argument, so any object that is not a TreeMapVariable throws ClassCastException.
        xComboBoxModel = new VariablesComboBoxModel(treeMapModel, xVariable, false, new Condition<TreeMapVariable>() {
            public boolean isPlottable(TreeMapVariable variable) {
                if (!variable.isNumerical() && !variable.isTemporal()) {
                    return false;
                }

                return true;
            }

            public boolean accept(Object o) {
                return isPlottable((TreeMapVariable)o);
            }
        });
        // This uses the same condition as X, built as a separate instance.
        yComboBoxModel = new VariablesComboBoxModel(treeMapModel, yVariable, false, new Condition<TreeMapVariable>() {
            public boolean isPlottable(TreeMapVariable variable) {
                if (!variable.isNumerical() && !variable.isTemporal()) {
                    return false;
                }

                return true;
            }

            public boolean accept(Object o) {
                return isPlottable((TreeMapVariable)o);
            }
        });

        // Preselect the first two numeric columns as x and y
        TreeMapVariable x = null;
        TreeMapVariable y = null;
        // Scans table columns in order: the first whose class is a Number subtype becomes x, and
        // the second becomes y and ends the loop. With columns String, Integer, Date, Double, x is
        // column 1 and y is column 3. Temporal columns are skipped here even though the combo
        // models accept them.
        for (int i = 0; i < getTableModel().getColumnCount(); i++) {
            final Class<?> columnClass = getTableModel().getColumnClass(i);
            if (Number.class.isAssignableFrom(columnClass)) {
                if (x != null) {
                    // The variable is looked up with the table column index, which relies on
                    // variables and columns sharing indices.
                    y = treeMapModel.getVariable(i);
                    break;
                } else {
                    x = treeMapModel.getVariable(i);
                }
            }
        }
        // With fewer than two numeric columns y stays null, and with none x does too; null is then
        // passed to setSelected.
        xVariable.setSelected(x);
        yVariable.setSelected(y);
    }

    public MTreeMapModel<N> getTreeMapModel() {
        return treeMapModel;
    }

    public TableModel getTableModel() {
        return treeMapModel.getTableModel();
    }

    public MutableSingleSelection<TreeMapVariable> getXVariable() {
        return xVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getYVariable() {
        return yVariable;
    }

    public ComboBoxModel getXComboBoxModel() {
        return xComboBoxModel;
    }

    public ComboBoxModel getYComboBoxModel() {
        return yComboBoxModel;
    }

    /**
     * These getters query the wrapped model on every call, so they return its current state.
     */
    public N getCurrentRoot() {
        return treeMapModel.getCurrentRoot();
    }

    public MutableSingleSelection<N> getProbing() {
        return treeMapModel.getProbing();
    }

    public Selection<N> getHighlighting() {
        return treeMapModel.getHighlighting();
    }

    public MutableSelection<N> getSelection() {
        return treeMapModel.getSelection();
    }

    public MutableFilter<N> getFilter() {
        return treeMapModel.getFilter();
    }

    public MutableFilter<N> getSearch() {
        return treeMapModel.getSearch();
    }

    public TreeMapSettings getSettings() {
        return treeMapModel.getSettings();
    }

    public Double getNumericMax(TreeMapVariable treeMapVariable) {
        return treeMapModel.getNumericMax(treeMapVariable);
    }

    public Double getNumericMin(TreeMapVariable treeMapVariable) {
        return treeMapModel.getNumericMin(treeMapVariable);
    }
}
