// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A small button that pops up one check box per model column to show or hide it. Model column 0
 * always stays shown.
 */
public class TableColumnChooser {

    private TableColumnChooser() {
    }

    public static Component getTableColumnChooserButton(final JTable table) {
        final JButton button = new JButton("+");
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final JPopupMenu menu = new JPopupMenu();
                for (int i = 0; i < table.getModel().getColumnCount(); i++) {
                    final int modelIndex = i;
                    final JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(i), table.convertColumnIndexToView(i) >= 0);
                    item.setEnabled(i != 0);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            setColumnVisible(table, modelIndex, item.isSelected());
                        }
                    });
                    menu.add(item);
                }
                menu.show(button, 0, button.getHeight());
            }
        });
        return button;
    }

    // Removes the column, or adds it back at the place its model index gives it
    private static void setColumnVisible(JTable table, int modelIndex, boolean visible) {
        final TableColumnModel columns = table.getColumnModel();
        final int view = table.convertColumnIndexToView(modelIndex);
        if (!visible && view >= 0) {
            columns.removeColumn(columns.getColumn(view));
        } else if (visible && view < 0) {
            int position = 0;
            while (position < columns.getColumnCount() && columns.getColumn(position).getModelIndex() < modelIndex) {
                position++;
            }
            table.addColumn(new TableColumn(modelIndex));
            columns.moveColumn(columns.getColumnCount() - 1, position);
        }
    }
}
