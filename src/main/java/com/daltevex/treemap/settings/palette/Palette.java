package com.daltevex.treemap.settings.palette;

import com.daltevex.color.ColormapModel;

/**
 * A named colour map. {@code toString()} is its stable name.
 */
public interface Palette {

    /** Returns the colour map of this palette. */
    ColormapModel getColormapModel();
}
