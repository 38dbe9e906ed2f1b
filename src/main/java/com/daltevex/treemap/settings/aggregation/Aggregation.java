package com.daltevex.treemap.settings.aggregation;

import java.util.Collection;

/**
 * Combines the values of a group's leaves into one group value. {@code toString()} is its stable
 * name.
 */
public interface Aggregation {

    /**
     * Returns the group value of {@code values}. Nulls are skipped; numeric aggregations also skip
     * values that are not numbers. Returns null when nothing is left to combine (Count then gives 0).
     */
    Object aggregate(Collection<?> values);
}
