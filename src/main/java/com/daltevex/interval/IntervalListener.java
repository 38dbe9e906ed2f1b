package com.daltevex.interval;

import java.util.EventListener;

/**
 * Listens to changes of an interval.
 */
public interface IntervalListener extends EventListener {

    void intervalChanged(IntervalEvent event);
}
