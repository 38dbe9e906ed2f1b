package com.daltevex.treemap.settings.nesting;

import java.awt.Shape;

/**
 * Decides how much of a group's shape the group keeps for itself (header band, border).
 * {@code toString()} is its stable name.
 */
public interface Nesting {

    /**
     * Returns the area left to the group's children.
     *
     * @param group the group's shape
     * @param header the height of a header band (used only by nestings that keep one)
     * @param border the border width
     */
    Shape getChildArea(Shape group, double header, double border);

    /** Returns true when the group keeps a header band at its top. */
    boolean hasHeader();
}
