/*
 * Paints a Color cell value as a swatch: the default renderer sets background and border with null
 * text, the colour is kept for paintComponent, and a non-Color value paints nothing and clears the
 * tooltip.
 */
package com.daltevex.util.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a Color value as a swatch filling the cell, with "#RRGGBB" as tooltip.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer {

    private Color color;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        color = value instanceof Color ? (Color) value : null;
        // Masking drops the alpha byte so the tooltip has exactly six hex digits; opaque red gives
        // #FF0000.
        setToolTipText(color == null ? null : String.format("#%06X", color.getRGB() & 0xFFFFFF));
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (color != null) {
            g.setColor(color);
            g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
            g.setColor(Color.gray);
            // The outline uses one less than the fill, as drawRect covers width + 1 pixels.
            g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
        }
    }
}
