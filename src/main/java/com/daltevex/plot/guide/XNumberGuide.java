package com.daltevex.plot.guide;

import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Ticks and labels of a horizontal axis, shown in the bottom strip of an AxisPlotPanel, and the
 * vertical grid lines at them.
 */
public class XNumberGuide extends NumberGuide {

    public XNumberGuide(CoordinateAxisModel axis) {
        super(axis, 80);
    }

    public void drawGrid(Graphics2D g, Dimension size) {
        for (double t : ticks()) {
            final int x = axis.worldToScreen(t);
            g.drawLine(x, 0, x, size.height);
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(0, getFontMetrics(getFont()).getHeight() + 6);
    }

    protected void paintComponent(Graphics g) {
        paintLabels(g, false);
    }
}
