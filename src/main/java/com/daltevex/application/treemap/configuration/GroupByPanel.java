/*
 * Keeps a vertical stack of combo boxes in which the user picks the ordered tree map grouping
 * columns: one box for each selected group-by variable, plus a trailing box for adding one more
 * level. bindModel must run first, because it stores the model and builds the first set of boxes.
 * It also registers a listener that reapplies the configuration's filters and rebuilds the boxes
 * whenever the model's group-by selection changes. A choice in any box is turned into a quoted,
 * comma-separated string, which selectGroupByColumns parses back into variables and writes to that
 * selection.
 */
package com.daltevex.application.treemap.configuration;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;
import com.daltevex.jide.MListComboBox;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

class GroupByPanel extends JPanel {
    private MTreeMapModel treeMapModel;
    /**
     * Boxes in on-screen order: index i is grouping level i, and the last one is the extra box.
     */
    private final List<MListComboBox> comboBoxes = new ArrayList<MListComboBox>();
    /**
     * One shared instance, so it can be detached from the old boxes before they are discarded.
     */
    private final GroupByItemListener itemListener = new GroupByItemListener();

    public GroupByPanel() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
    }

    public void bindModel(MTreeMapModel treeMapModel, final MTreeMapConfiguration configuration) {
        this.treeMapModel = treeMapModel;

        treeMapModel.getSettings().getGroupByVariables().addSelectionListener(new SelectionListener<TreeMapVariable>() {
            public void selectionChanged(SelectionEvent<TreeMapVariable> event) {
                configuration.applyFilters();
                refreshComboBoxes();
            }
        });

        refreshComboBoxes();
    }

    /**
     * Old boxes lose the listener before removal so they can no longer trigger a selection change.
     */
    private void refreshComboBoxes() {
        for (MListComboBox comboBox : comboBoxes) {
            comboBox.removeItemListener(itemListener);
            remove(comboBox);
        }
        comboBoxes.clear();

        for (TreeMapVariable groupBy : treeMapModel.getSettings().getGroupByVariables()) {
            MListComboBox comboBox = new MListComboBox();
            comboBox.setStretchToFit(true);
            comboBox.setEditable(false);
            comboBox.setRenderer(new AttributeCellRenderer());
            fillComboBox(comboBox, groupBy);
            add(comboBox, "fix");
            comboBoxes.add(comboBox);
        }

        // Passing null as the current column gives the box for adding a further grouping level.
        MListComboBox comboBox = new MListComboBox();
        comboBox.setStretchToFit(true);
        comboBox.setRenderer(new AttributeCellRenderer());
        comboBox.setEditable(false);
        fillComboBox(comboBox, null);
        add(comboBox, "fix");
        comboBoxes.add(comboBox);

        // add listeners
        for (MListComboBox listComboBox : comboBoxes) {
            listComboBox.addItemListener(itemListener);
        }
        invalidate();
        // Validates the container three levels up when it exists, so the changed number of boxes
        // is laid out there; otherwise validates this panel.
        if (getParent() != null) {
            if (getParent().getParent() != null && getParent().getParent().getParent() != null) {
                getParent().getParent().getParent().validate();
            } else {
                validate();
            }
        } else {
            validate();
        }
    }

    /**
     * Fills out the combo box with all available columns that are valid grouping columns.
     *
     * @param comboBox the combo box
     */
    void fillComboBox(MListComboBox comboBox, TreeMapVariable currentColumn) {
        // The placeholder always sits at index 0, ahead of the real columns.
        comboBox.addItem(new NoTreeMapVariable());

        for (int i = 0; i < treeMapModel.getTableModel().getColumnCount(); i++) {
            TreeMapVariable treeMapVariable = treeMapModel.getVariable(i);
            // Offers only columns whose values repeat or that are hierarchical.
            if (!treeMapVariable.isEveryValueUnique() || treeMapVariable.isHierarchical()) {
                comboBox.addItem(treeMapVariable);
                if (treeMapVariable.equals(currentColumn)) {
                    // The item just added is the last one, so its index is size minus one.
                    comboBox.setSelectedIndex(comboBox.getModel().getSize() - 1);
                }
            }
        }
    }

    /**
     * Selects the columns for grouping.
     *
     * @param groupBy a comma-separated list of column names surrounded by quotes.
     */
    void selectGroupByColumns(String groupBy) {
        // Splits on commas and honours quotes, so "\"Region\",\"City\"" yields the tokens Region
        // and City.
        StrTokenizer strTokenizer = new StrTokenizer(groupBy, StrMatcher.commaMatcher(), StrMatcher.quoteMatcher());

        TreeMapVariable[] treeMapVariables = new TreeMapVariable[strTokenizer.size()];
        for (int i = 0; i < treeMapVariables.length; i++) {
            String groupByColumn = strTokenizer.nextToken();
            for (int column = 0; column < treeMapModel.getTableModel().getColumnCount(); column++) {
                // A token matching no column name leaves its array slot null; if several columns
                // match, the last one wins.
                if (groupByColumn.equals(treeMapModel.getTableModel().getColumnName(column))) {
                    treeMapVariables[i] = treeMapModel.getVariable(column);
                }
            }
        }

        treeMapModel.getSettings().getGroupByVariables().setSelectedElements(treeMapVariables);
    }

    private class GroupByItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            // Collects the selections from the top box down. It stops at a value whose isValid is
            // false, at a name already used, or right after the box that fired the event. With
            // boxes A, B, C (changed), D, the result is "\"A\",\"B\",\"C\"", which drops D.
            String groupBy = "";
            Set<String> used = new HashSet<String>();
            for (int i = 0; i < comboBoxes.size(); i++) {
                MListComboBox comboBox = comboBoxes.get(i);
                TreeMapVariable value = (TreeMapVariable) comboBox.getSelectedItem();
                if (!value.isValid() || used.contains(value.getName()))
                    break;
                used.add(value.getName());
                groupBy += "\"" + value.getName() + "\"";
                if (event.getSource() == comboBox)
                    break; // stop when current item selected
                if (i < comboBoxes.size() - 1)
                    groupBy += ",";
            }
            selectGroupByColumns(groupBy);
        }
    }

}
