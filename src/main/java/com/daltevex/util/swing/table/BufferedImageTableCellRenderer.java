/*
 * Paints a BufferedImage cell value: the default renderer sets colours and border with null text,
 * the image is kept in a field, and paintComponent draws it scaled uniformly and centred in the
 * cell.
 */
package com.daltevex.util.swing.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a BufferedImage value scaled to fit the cell, keeping its aspect ratio, centred.
 */
public class BufferedImageTableCellRenderer extends DefaultTableCellRenderer {

    private BufferedImage image;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        image = value instanceof BufferedImage ? (BufferedImage) value : null;
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            // The smaller ratio makes the whole image fit: a 200x100 image in an 80x20 cell gives
            // min(0.4, 0.2) = 0.2, so it is drawn 40x20 at x = 20, y = 0.
            final double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
            final int w = (int) (image.getWidth() * scale);
            final int h = (int) (image.getHeight() * scale);
            g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        }
    }
}
