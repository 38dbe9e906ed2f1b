package com.daltevex.soom.lens.coordinate;

import java.awt.geom.AffineTransform;

/**
 * Helpers for coordinate axes.
 */
public final class CoordinateAxisHelper {

    private CoordinateAxisHelper() {
    }

    /** The transform from world to screen coordinates that agrees with both axes (before rounding). */
    public static AffineTransform worldToScreen(final CoordinateAxisModel x, final CoordinateAxisModel y) {
        return new AffineTransform(x.getScale(), 0, 0, y.getScale(), x.getOffset(), y.getOffset());
    }
}
