package com.daltevex.filter;

import java.util.EventObject;

/**
 * Tells that the filter state of some elements changed.
 */
public class FilterEvent extends EventObject {

    public FilterEvent(final Object source) {
        super(source);
    }
}
