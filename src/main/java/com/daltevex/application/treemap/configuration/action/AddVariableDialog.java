package com.daltevex.application.treemap.configuration.action;

import com.daltevex.application.treemap.model.CalculatedTableModel;
import com.daltevex.application.treemap.model.MExpressionCalculatedColumn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name and expression of a calculated variable. Without a column it adds a new one;
 * with a column it edits that one in place. An empty or taken name, or an expression the column
 * cannot read, is reported and the dialog stays open.
 */
public class AddVariableDialog extends JDialog {
    private final CalculatedTableModel calculatedTableModel;
    private final MExpressionCalculatedColumn calculatedColumn;
    private final JTextField nameField = new JTextField(24);
    private final JTextField expressionField = new JTextField(24);

    public AddVariableDialog(CalculatedTableModel calculatedTableModel) {
        this(calculatedTableModel, null);
    }

    public AddVariableDialog(CalculatedTableModel calculatedTableModel, MExpressionCalculatedColumn calculatedColumn) {
        this.calculatedTableModel = calculatedTableModel;
        this.calculatedColumn = calculatedColumn;
        setTitle(calculatedColumn == null ? "Add Variable" : "Edit Variable");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (calculatedColumn != null) {
            nameField.setText(calculatedColumn.getColumnName());
            expressionField.setText(calculatedColumn.getExpressionString());
        }

        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        fields.add(new JLabel("Name:"));
        fields.add(nameField);
        fields.add(new JLabel("Expression, for example [Sales] / [Units] * 100:"));
        fields.add(expressionField);

        JButton okButton = new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in either field presses OK.
        getRootPane().setDefaultButton(okButton);
    }

    private void apply() {
        String name = nameField.getText().trim();
        String expression = expressionField.getText();
        if (name.length() == 0) {
            showError("Please enter a name.");
            return;
        }
        for (int i = 0; i < calculatedTableModel.getColumnCount(); i++) {
            if (name.equals(calculatedTableModel.getColumnName(i)) && calculatedTableModel.getCalculatedColumnAt(i) != calculatedColumn) {
                showError("A variable named " + name + " already exists.");
                return;
            }
        }
        try {
            if (calculatedColumn == null) {
                // The column reads its operands from the calculated table, so it may refer to
                // other calculated variables too.
                calculatedTableModel.addColumn(new MExpressionCalculatedColumn(calculatedTableModel, name, expression));
            } else {
                // The expression is set first: a bad one throws and leaves the column as it was.
                calculatedColumn.setExpressionString(expression);
                calculatedColumn.setColumnName(name);
                calculatedTableModel.modifyColumn(calculatedColumn);
            }
            dispose();
        } catch (IllegalArgumentException e) {
            showError(e.getMessage());
        }
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }
}
