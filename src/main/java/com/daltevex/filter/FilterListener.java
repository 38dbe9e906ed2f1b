package com.daltevex.filter;

import java.util.EventListener;

/**
 * Listens to changes of a filter.
 */
public interface FilterListener<T> extends EventListener {

    void filterChanged(FilterEvent event);
}
