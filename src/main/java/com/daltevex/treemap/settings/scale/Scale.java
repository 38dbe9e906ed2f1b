package com.daltevex.treemap.settings.scale;

/**
 * Turns a size value into a layout weight. {@code toString()} is its stable name.
 */
public interface Scale {

    /** Returns the weight of {@code value}: never negative; null, NaN and values below 0 give 0. */
    double weight(Number value);
}
