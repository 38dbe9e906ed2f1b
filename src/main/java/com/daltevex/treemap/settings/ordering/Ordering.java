package com.daltevex.treemap.settings.ordering;

/**
 * The order in which siblings are laid out. {@code toString()} is its stable name.
 */
public interface Ordering {

    /**
     * Returns the layout order as indices into the given arrays (both of the same length).
     * The sort is stable.
     */
    int[] order(double[] sizes, String[] names);
}
