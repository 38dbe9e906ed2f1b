/*
 * Paints a Series cell value as a polyline inside a 2-pixel margin: getTableCellRendererComponent
 * stores the series and uses its toString as tooltip, and paintComponent spreads the indices
 * evenly across the width and maps each value between the series' minimum, at the bottom, and
 * maximum, at the top. An empty series or a non-Series value paints only the background.
 */
package com.daltevex.util.swing.table;

import com.daltevex.data.type.series.Series;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a Series value as a sparkline: its values joined by a line scaled to the cell between
 * the series' minimum and maximum.
 */
public class SeriesTableCellRenderer extends DefaultTableCellRenderer {

    private Series series;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        series = value instanceof Series ? (Series) value : null;
        setToolTipText(series == null ? null : series.toString());
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (series == null || series.size() == 0) {
            return;
        }
        final int n = series.size();
        final double min = series.getMin();
        final double span = series.getMax() - min;
        final int w = getWidth() - 4;
        final int h = getHeight() - 4;
        final int[] xs = new int[n];
        final int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            // A single value sits at mid-width because i * w / (n - 1) would divide by zero; with
            // n = 5 and w = 96, x runs 2, 26, 50, 74, 98.
            xs[i] = 2 + (n == 1 ? w / 2 : i * w / (n - 1));
            // A flat series is drawn across the middle.
            ys[i] = 2 + (int) Math.round(span > 0 ? (1 - (series.getValue(i) - min) / span) * h : h / 2.0);
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getForeground());
        g.drawPolyline(xs, ys, n);
    }
}
