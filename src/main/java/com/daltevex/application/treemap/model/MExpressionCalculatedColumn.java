package com.daltevex.application.treemap.model;

import com.jidesoft.grid.ExpressionCalculatedColumn;

import javax.swing.table.TableModel;

/**
 * An expression column that never reports a primitive column class. Callers always see a reference
 * type, such as Double rather than double.
 */
public class MExpressionCalculatedColumn extends ExpressionCalculatedColumn {

    /**
     * Constructor that specify the table model and column name of the calculated column.
     *
     * @param name the column name.
     */
    public MExpressionCalculatedColumn(TableModel tableModel, String name) throws IllegalArgumentException {
        super(tableModel, name);
    }

    /**
     * Constructor that specify the table model, column name and expression string of the calculated column.
     *
     * @param name        the column name.
     * @param expressionString the expression string used to evaluate the value
     */
    public MExpressionCalculatedColumn(TableModel tableModel, String name, String expressionString) throws IllegalArgumentException {
        super(tableModel, name, expressionString);
    }

    // Primitive column classes are reported as their wrapper types
    @Override
    public Class<?> getColumnClass() {
        final Class<?> columnClass = super.getColumnClass();
        // Reference types pass through unchanged.
        if (!columnClass.isPrimitive()) {
            return columnClass;
        }

        if (int.class.equals(columnClass)) {
            return Integer.class;
        }
        if (long.class.equals(columnClass)) {
            return Long.class;
        }
        if (float.class.equals(columnClass)) {
            return Float.class;
        }
        if (double.class.equals(columnClass)) {
            return Double.class;
        }
        if (boolean.class.equals(columnClass)) {
            return Boolean.class;
        }
        if (short.class.equals(columnClass)) {
            return Short.class;
        }
        if (char.class.equals(columnClass)) {
            return Character.class;
        }
        if (byte.class.equals(columnClass)) {
            return Byte.class;
        }

        // The eight value primitives are handled above, so only void.class can reach this point.
        throw new IllegalArgumentException();
    }
}
