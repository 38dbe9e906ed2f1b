/*
 * Adapts a filtered list of tree map variables to a Swing combo box, while the selected item lives
 * in a shared single-selection model. The list is rebuilt from the table's columns whenever the
 * table reports a header change. Selection changes and rebuilds both fire a whole-list contents
 * change, so the combo box rereads the entries and the selected item.
 */
package com.daltevex.treemap.swing;

import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Offers the tree map variables that pass a condition and follows a variable selection.
 */
public class VariablesComboBoxModel extends AbstractListModel implements ComboBoxModel {

    private final MTreeMapModel<?> treeMapModel;
    private final MutableSingleSelection<TreeMapVariable> selection;
    private final boolean includeNone;
    private final Condition<TreeMapVariable> condition;
    /**
     * Rebuilt in place by refilter; indices into it are the combo box row indices.
     */
    private final List<TreeMapVariable> variables = new ArrayList<TreeMapVariable>();

    /**
     * @param includeNone lists a "none" entry first
     * @param condition decides which variables are offered
     */
    public VariablesComboBoxModel(MTreeMapModel<?> treeMapModel, MutableSingleSelection<TreeMapVariable> selection,
            boolean includeNone, Condition<TreeMapVariable> condition) {
        this.treeMapModel = treeMapModel;
        this.selection = selection;
        this.includeNone = includeNone;
        this.condition = condition;
        // Filled before the listeners are attached, so the model has entries from the start.
        refilter();
        selection.addSingleSelectionListener(new SingleSelectionListener<TreeMapVariable>() {
            public void selectionChanged(SingleSelectionEvent<TreeMapVariable> event) {
                // Indices -1, -1 tell the combo box that the selected item changed rather than
                // particular rows.
                fireContentsChanged(VariablesComboBoxModel.this, -1, -1);
            }
        });
        treeMapModel.getTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A HEADER_ROW event marks a structural change in which columns may have been
                // added or removed, so only such events rebuild the list.
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    refilter();
                    fireContentsChanged(VariablesComboBoxModel.this, -1, -1);
                }
            }
        });
    }

    /**
     * Clears and refills the list: the optional "none" entry first, then each column's variable
     * that the condition accepts, in column order.
     */
    private void refilter() {
        variables.clear();
        if (includeNone) {
            // A fresh NoTreeMapVariable is created on each rebuild.
            variables.add(new NoTreeMapVariable());
        }
        for (int i = 0; i < treeMapModel.getTableModel().getColumnCount(); i++) {
            final TreeMapVariable v = treeMapModel.getVariable(i);
            // A null condition accepts every variable.
            if (condition == null || condition.accept(v)) {
                variables.add(v);
            }
        }
    }

    public int getSize() {
        return variables.size();
    }

    public Object getElementAt(int index) {
        return variables.get(index);
    }

    public Object getSelectedItem() {
        return selection.getSelected();
    }

    public void setSelectedItem(Object item) {
        // The item must be a TreeMapVariable; the cast fails for anything else, and the selection
        // model stores whatever it is given.
        selection.setSelected((TreeMapVariable) item);
    }
}
