package com.daltevex.soom.lens.coordinate;

import java.util.EventObject;

/**
 * Tells that the mapping of a coordinate axis changed.
 */
public class CoordinateAxisEvent extends EventObject {

    public CoordinateAxisEvent(final CoordinateAxisModel source) {
        super(source);
    }
}
