package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;

/**
 * A layout algorithm. {@code toString()} is its stable name.
 */
public interface Algorithm {

    /**
     * Lays out weighted children inside a parent shape.
     *
     * @param parent the area to divide
     * @param weights the children's weights, in layout order; zero, negative or NaN counts as zero
     * @return one shape per weight, in the same order; a zero weight gets an empty shape
     */
    Shape[] layout(Shape parent, double[] weights);
}
