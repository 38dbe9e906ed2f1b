package com.daltevex.color;

import java.awt.Color;

/**
 * Maps a normalized value to a colour.
 */
public interface ColormapModel {

    /** Returns the colour for {@code value}; values outside 0..1 are clamped. */
    Color getColor(double value);
}
