/*
 * Renders list entries that stand for tree-map variables as a label with a type icon and the
 * variable's name. An array value is shown through its first element, with ", ..." appended when
 * it holds more than one, and an empty array is shown as the "no variable" entry. The icon is
 * picked from the variable's numerical flag and then from its membership class, tested in a fixed
 * order with the first match winning. Any value that is neither a variable nor an array shows as a
 * blank label.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.series.Series;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class AttributeCellRenderer extends DefaultListCellRenderer {

    /**
     * The icons are loaded once, when the class loads, from resource files beside this class, and
     * every renderer instance shares them.
     */
    private static final Icon autoIcon = new ImageIcon(AttributeCellRenderer.class.getResource("auto.png"));
    private static final Icon textIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-text-box-16.png"));
    private static final Icon numericalIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-numerical-field-16.png"));
    private static final Icon dateIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-date-field-16.png"));
    private static final Icon colorIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_filters-pop-art-16.png"));
    private static final Icon seriesIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_chart-toggle-title-16.png"));
    private static final Icon helpIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_help-chat.png"));
    private static final Icon hierarchyIcon = new ImageIcon(AttributeCellRenderer.class.getResource("sc_dbreportopen.png"));

    public AttributeCellRenderer() {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        {
            // An array value shows its first element, with a marker when there are more
            boolean multi = false;
            if (value instanceof Object[]) {
                Object[] values = (Object[]) value;
                if (values.length > 0) {
                    multi = values.length > 1;
                    value = values[0];
                }
                else {
                    // An empty array is treated like an explicit "no variable" choice, so it
                    // renders with the auto icon.
                    value = new NoTreeMapVariable();
                }
            }

            if (value instanceof TreeMapVariable) {
                TreeMapVariable variable = (TreeMapVariable) value;
                // The superclass call applies the list's selection and focus colours; the icon and
                // text it sets are then replaced below.
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                JLabel label = (JLabel) component;

                String text = "";
                if (variable instanceof NoTreeMapVariable) {
                    // A single space rather than an empty string keeps a text line in the label,
                    // so this cell keeps the same height as named cells.
                    text = " ";
                    label.setIcon(autoIcon);
                }
                else {
                    // The numerical test comes first, so a numerical variable gets the numerical
                    // icon whatever its membership class is; the isAssignableFrom tests below also
                    // match subclasses of each type.
                    if (variable.isNumerical()) {
                        label.setIcon(numericalIcon);
                        text = variable.getName();
                    }
                    else if (Color.class.isAssignableFrom(variable.getMembership())) {
                        label.setIcon(colorIcon);
                        text = variable.getName();
                    }
                    else if (Date.class.isAssignableFrom(variable.getMembership())) {
                        label.setIcon(dateIcon);
                        text = variable.getName();
                    }
                    else if (Series.class.isAssignableFrom(variable.getMembership())) {
                        label.setIcon(seriesIcon);
                        text = variable.getName();
                    }
                    else if (Icon.class.isAssignableFrom(variable.getMembership()) || Image.class.isAssignableFrom(variable.getMembership())) {
                        label.setIcon(helpIcon);
                        text = variable.getName();
                    }
                    else if (HierarchyElement.class.isAssignableFrom(variable.getMembership())) {
                        label.setIcon(hierarchyIcon);
                        text = variable.getName();
                    }
                    else {
                        // Any membership not matched above, for example String, falls back to the
                        // text icon.
                        label.setIcon(textIcon);
                        text = variable.getName();
                    }
                }

                // For example, a two-element array whose first variable is named "size" renders as
                // "size, ...".
                if (multi) {
                    text += ", ...";
                }

                label.setText(text);
                return component;
            }
            else {
                // This label skips the superclass, so it gets no selection highlight.
                return new JLabel();
            }
        }
    }
}
