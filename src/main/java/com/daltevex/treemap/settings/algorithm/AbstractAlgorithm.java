package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Base of the algorithms: the name, and the weight clean-up they share.
 */
abstract class AbstractAlgorithm implements Algorithm {

    private final String name;

    AbstractAlgorithm(String name) {
        this.name = name;
    }

    /**
     * Returns the cells: each zero weight gets an empty rectangle at the parent's corner, and the
     * others are handed to {@link #layout(Shape, double[], Shape[])} as areas summing to the
     * parent's bounds area.
     */
    public Shape[] layout(Shape parent, double[] weights) {
        Rectangle2D b = parent.getBounds2D();
        Shape[] cells = new Shape[weights.length];
        double total = 0;
        for (double w : weights) {
            total += w > 0 ? w : 0;
        }
        double[] areas = new double[weights.length];
        for (int i = 0; i < weights.length; i++) {
            areas[i] = weights[i] > 0 ? weights[i] / total * b.getWidth() * b.getHeight() : 0;
            if (!(areas[i] > 0)) {
                areas[i] = 0;
                cells[i] = new Rectangle2D.Double(b.getX(), b.getY(), 0, 0);
            }
        }
        if (total > 0) {
            layout(parent, areas, cells);
        }
        return cells;
    }

    /** Fills the null slots of {@code cells}, whose areas are positive. */
    abstract void layout(Shape parent, double[] areas, Shape[] cells);

    @Override
    public String toString() {
        return name;
    }
}
