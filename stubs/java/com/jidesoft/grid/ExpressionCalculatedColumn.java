// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A column computed per row from an arithmetic expression over the other columns of a table:
 * {@code [Column Name]} references, number literals, {@code + - * /}, unary minus and parentheses.
 * The result is a Double; it is null when an operand is null or not a number.
 */
public class ExpressionCalculatedColumn implements CalculatedColumn {

    private final TableModel model;
    private String name;
    private String expressionString;
    // The parsed expression in postfix order: Double literals, String column names, Character
    // operators ('~' negates)
    private List<Object> program;
    // Per program entry, the column index last found for a name
    private int[] indices;
    // Set while this column evaluates on the current thread, so a reference cycle gives null
    private final ThreadLocal<Boolean> evaluating = new ThreadLocal<Boolean>();

    public ExpressionCalculatedColumn(TableModel model, String name) {
        this.model = model;
        this.name = name;
    }

    /**
     * @throws IllegalArgumentException when the expression cannot be parsed
     */
    public ExpressionCalculatedColumn(TableModel model, String name, String expressionString) {
        this(model, name);
        setExpressionString(expressionString);
    }

    public String getColumnName() {
        return name;
    }

    public void setColumnName(String name) {
        this.name = name;
    }

    public String getExpressionString() {
        return expressionString;
    }

    /**
     * Parses and installs a new expression; a bad one throws and leaves the column unchanged.
     *
     * @throws IllegalArgumentException when the expression cannot be parsed
     */
    public void setExpressionString(String expressionString) {
        final List<Object> parsed = new Parser(expressionString).parse();
        indices = new int[parsed.size()];
        program = parsed;
        this.expressionString = expressionString;
    }

    /**
     * Double once an expression is set, Object before.
     */
    public Class<?> getColumnClass() {
        return program == null ? Object.class : Double.class;
    }

    public Object getValueAt(int rowIndex) {
        if (program == null || evaluating.get() != null) {
            return null;
        }
        evaluating.set(Boolean.TRUE);
        try {
            final Double[] stack = new Double[program.size()];
            int top = 0;
            for (int i = 0; i < program.size(); i++) {
                final Object token = program.get(i);
                if (token instanceof Double) {
                    stack[top++] = (Double) token;
                } else if (token instanceof String) {
                    stack[top++] = columnValue(i, (String) token, rowIndex);
                } else if ((Character) token == '~') {
                    stack[top - 1] = stack[top - 1] == null ? null : -stack[top - 1];
                } else {
                    final Double b = stack[--top];
                    final Double a = stack[top - 1];
                    stack[top - 1] = a == null || b == null ? null : apply((Character) token, a, b);
                }
            }
            return stack[0];
        } finally {
            evaluating.remove();
        }
    }

    private static double apply(char op, double a, double b) {
        switch (op) {
            case '+':
                return a + b;
            case '-':
                return a - b;
            case '*':
                return a * b;
            default:
                return a / b;
        }
    }

    // Reads a column by name; the index found before is reused while it still names that column.
    private Double columnValue(int entry, String column, int row) {
        int index = indices[entry];
        if (index >= model.getColumnCount() || !column.equals(model.getColumnName(index))) {
            index = -1;
            for (int i = 0; i < model.getColumnCount() && index < 0; i++) {
                if (column.equals(model.getColumnName(i))) {
                    index = i;
                }
            }
            if (index < 0) {
                return null;
            }
            indices[entry] = index;
        }
        final Object value = model.getValueAt(row, index);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    /**
     * Recursive descent into postfix order: sum = product {(+|-) product},
     * product = unary {(*|/) unary}, unary = - unary | primary, primary = number | [name] | ( sum ).
     */
    private static final class Parser {
        private final String text;
        private final List<Object> out = new ArrayList<Object>();
        private int pos;

        Parser(String text) {
            if (text == null) {
                throw new IllegalArgumentException("No expression");
            }
            this.text = text;
        }

        List<Object> parse() {
            sum();
            if (peek() != 0) {
                throw error();
            }
            return out;
        }

        private void sum() {
            product();
            for (char c = peek(); c == '+' || c == '-'; c = peek()) {
                pos++;
                product();
                out.add(c);
            }
        }

        private void product() {
            unary();
            for (char c = peek(); c == '*' || c == '/'; c = peek()) {
                pos++;
                unary();
                out.add(c);
            }
        }

        private void unary() {
            if (peek() == '-') {
                pos++;
                unary();
                out.add('~');
            } else {
                primary();
            }
        }

        private void primary() {
            final char c = peek();
            final int start = pos;
            if (c == '(') {
                pos++;
                sum();
                if (peek() != ')') {
                    throw error();
                }
                pos++;
            } else if (c == '[') {
                pos = text.indexOf(']', start) + 1;
                if (pos == 0) {
                    pos = start;
                    throw error();
                }
                out.add(text.substring(start + 1, pos - 1));
            } else {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                try {
                    out.add(Double.valueOf(text.substring(start, pos)));
                } catch (NumberFormatException e) {
                    throw error();
                }
            }
        }

        // The next non-blank character, or 0 at the end
        private char peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("Cannot read expression \"" + text + "\" at position " + (pos + 1));
        }
    }
}
