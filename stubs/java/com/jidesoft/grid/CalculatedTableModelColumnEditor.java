// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Lists the columns of a table (name, class, expression). Over a {@link CalculatedTableModel} it
 * also adds, edits and removes expression columns, at once and through the model's own methods.
 * Any other table is listed read-only.
 */
public class CalculatedTableModelColumnEditor extends JPanel {

    private static final String[] HEADERS = {"Name", "Type", "Expression"};

    private final TableModel model;
    private AbstractTableModel columns;
    private JTable table;

    public CalculatedTableModelColumnEditor(TableModel model) {
        this.model = model;
    }

    /**
     * Builds the panel; later calls do nothing.
     */
    public void lazyInitialize() {
        if (columns != null) {
            return;
        }
        columns = new AbstractTableModel() {
            public int getRowCount() {
                return model.getColumnCount();
            }

            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int column) {
                return HEADERS[column];
            }

            public Object getValueAt(int row, int column) {
                final ExpressionCalculatedColumn c = getExpressionColumn(row);
                return column == 0 ? model.getColumnName(row) : column == 1 ? model.getColumnClass(row).getSimpleName()
                        : c == null ? null : c.getExpressionString();
            }
        };
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                columns.fireTableDataChanged();
            }
        });
        table = new JTable(columns);
        setLayout(new BorderLayout());
        add(new JScrollPane(table));
        if (!(model instanceof CalculatedTableModel)) {
            return;
        }
        final CalculatedTableModel calculated = (CalculatedTableModel) model;
        final JPanel buttons = new JPanel();
        buttons.add(new JButton(new AbstractAction("Add...") {
            public void actionPerformed(ActionEvent e) {
                final JTextField name = new JTextField(20);
                final JTextField expression = new JTextField(30);
                while (ask(name, expression)) {
                    try {
                        if (name.getText().trim().length() == 0) {
                            throw new IllegalArgumentException("The name is empty.");
                        }
                        calculated.addColumn(new ExpressionCalculatedColumn(model, name.getText().trim(), expression.getText()));
                        break;
                    } catch (IllegalArgumentException ex) {
                        JOptionPane.showMessageDialog(buttons, ex.getMessage(), "Add", JOptionPane.ERROR_MESSAGE);
                    }
                }
                columns.fireTableDataChanged();
            }
        }));
        buttons.add(new JButton(new AbstractAction("Edit...") {
            public void actionPerformed(ActionEvent e) {
                final ExpressionCalculatedColumn column = getExpressionColumn(table.getSelectedRow());
                if (column == null) {
                    return;
                }
                final JTextField name = new JTextField(column.getColumnName(), 20);
                name.setEditable(false);
                final JTextField expression = new JTextField(column.getExpressionString(), 30);
                while (ask(name, expression)) {
                    try {
                        column.setExpressionString(expression.getText());
                        calculated.fireTableStructureChanged();
                        break;
                    } catch (IllegalArgumentException ex) {
                        JOptionPane.showMessageDialog(buttons, ex.getMessage(), "Edit", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }));
        // Removes the selected expression columns; source columns stay
        buttons.add(new JButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                final int[] rows = table.getSelectedRows();
                final CalculatedColumn[] selected = new CalculatedColumn[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    selected[i] = getExpressionColumn(rows[i]);
                }
                for (CalculatedColumn c : selected) {
                    if (c != null) {
                        calculated.removeColumn(c);
                    }
                }
                columns.fireTableDataChanged();
            }
        }));
        add(buttons, BorderLayout.SOUTH);
    }

    private ExpressionCalculatedColumn getExpressionColumn(int row) {
        if (model instanceof CalculatedTableModel && row >= 0 && row < model.getColumnCount()) {
            final CalculatedColumn c = ((CalculatedTableModel) model).getCalculatedColumnAt(row);
            return c instanceof ExpressionCalculatedColumn ? (ExpressionCalculatedColumn) c : null;
        }
        return null;
    }

    // Shows the name and expression fields; true on OK
    private boolean ask(JTextField name, JTextField expression) {
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel("Name:"));
        panel.add(name);
        panel.add(new JLabel("Expression, e.g. [Sales] / [Units] * 100:"));
        panel.add(expression);
        return JOptionPane.showConfirmDialog(this, panel, "Calculated Column", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }
}
