package com.daltevex.plot.guide;

import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Ticks and labels of a vertical axis, shown in a side strip of an AxisPlotPanel with the labels
 * aligned toward the plot, and the horizontal grid lines at them.
 */
public class YNumberGuide extends NumberGuide {

    /** The side of the plot the labels are on. */
    public enum Type { Left }

    public YNumberGuide(Type type, CoordinateAxisModel axis) {
        super(axis, 40);
    }

    public void drawGrid(Graphics2D g, Dimension size) {
        for (double t : ticks()) {
            final int y = axis.worldToScreen(t);
            g.drawLine(0, y, size.width, y);
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(labelWidth() + 10, 0);
    }

    protected void paintComponent(Graphics g) {
        paintLabels(g, true);
    }
}
