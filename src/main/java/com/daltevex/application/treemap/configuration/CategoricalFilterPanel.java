/*
 * Builds the filter for one categorical variable: a header label above a multi-select combo box
 * that lists the variable's distinct non-null values in sorted order. Each selection action copies
 * the chosen items into selectedValues and asks the owning FiltersPanel to re-run every filter.
 * That run calls applyFilters once for each row value.
 */
package com.daltevex.application.treemap.configuration;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.jide.MMultiSelectListComboBox;
import com.daltevex.treemap.model.TreeMapVariable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CategoricalFilterPanel extends FilterPanel {
    private DefaultComboBoxModel itemModel;
    private MMultiSelectListComboBox selectionBox;

    /**
     * An empty set means no filtering. The set is cleared and refilled on every selection action,
     * so it mirrors the box's current selection.
     */
    private Set selectedValues = new HashSet();

    public CategoricalFilterPanel(final FiltersPanel filtersPanel, final TreeMapVariable variable) {

        final String variableName = variable.getName();
        JLabel headerLabel = new JLabel(variableName) {
            public Dimension getMinimumSize() {
                //it can be resized as small as 0
                return new Dimension(0, 0);
            }
        };
        headerLabel.setToolTipText(variableName);
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);

        itemModel = new DefaultComboBoxModel();
        selectionBox = new MMultiSelectListComboBox(true);
        selectionBox.setModel(itemModel);
        selectionBox.setEditable(false);
        selectionBox.setPopupType(0);
        selectionBox.setStretchToFit(true);
        selectionBox.setUpdateOnChange(true);
        fillItems(selectionBox, variable);
        // Starts with nothing chosen, so the empty selectedValues prunes no rows until the user
        // picks something.
        selectionBox.setSelectedItem(null);
        selectionBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object[] selectedObjects = selectionBox.getSelectedObjects();
                selectedValues.clear();
                for (Object selectedObject : selectedObjects) {
                    selectedValues.add(selectedObject);
                }
                filtersPanel.applyAllFilters();
            }
        });

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
        this.add(headerLabel, JideBoxLayout.FIX);
        this.add(selectionBox, JideBoxLayout.FLEXIBLE);
    }

    /**
     * Returns true (prune) only when some values are selected and this value is not one of them.
     * With {A, B} selected, C is pruned and A is kept. With nothing selected, every value is kept,
     * null included.
     */
    public Boolean applyFilters(Object value) {
        if (selectedValues.size() > 0) {
            if (!selectedValues.contains(value)) {
                return true;
            }
        }
        return false;
    }

    void fillItems(MMultiSelectListComboBox comboBox, TreeMapVariable variable) {
        // The TreeSet drops duplicates and sorts by natural ordering, so the values must be
        // mutually comparable. Nulls are skipped because natural ordering cannot place them.
        TreeSet values = new TreeSet();
        for (int row = 0; row < variable.getRowCount(); row++) {
            Object value = variable.getValue(row);
            if (value != null) {
                values.add(value);
            }
        }
        for (Object value : values) {
            itemModel.addElement(value);
        }
    }
}
