// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.awt.Component;
import java.text.Format;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell as text formatted by the {@link java.text.Format} that a
 * {@link ContextSensitiveTableModel} gives as the cell's converter context, else numbers in the
 * default number format and the rest as {@code String.valueOf}. Numbers are right-aligned; null shows nothing.
 */
public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Format format = null;
        if (value != null && row >= 0 && table.getModel() instanceof ContextSensitiveTableModel) {
            final ConverterContext context = ((ContextSensitiveTableModel) table.getModel())
                    .getConverterContextAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (context != null && context.getUserObject() instanceof Format) {
                format = (Format) context.getUserObject();
            }
        }
        if (format == null && (value instanceof Double || value instanceof Float)) {
            format = NumberFormat.getNumberInstance();
        }
        String text = value == null ? "" : String.valueOf(value);
        if (format != null) {
            try {
                text = format.format(value);
            } catch (IllegalArgumentException e) {
                // Not a value this format takes: the plain text stays
            }
        }
        setText(text);
        setHorizontalAlignment(value instanceof Number ? RIGHT : LEADING);
        return this;
    }
}
