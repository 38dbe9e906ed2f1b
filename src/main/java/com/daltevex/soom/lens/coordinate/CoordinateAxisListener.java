package com.daltevex.soom.lens.coordinate;

import java.util.EventListener;

/**
 * Listens to changes of a coordinate axis' mapping.
 */
public interface CoordinateAxisListener extends EventListener {

    void rangeChanged(CoordinateAxisEvent event);
}
