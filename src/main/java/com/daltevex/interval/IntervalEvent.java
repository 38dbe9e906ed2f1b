package com.daltevex.interval;

import java.util.EventObject;

/**
 * Tells that an interval or its bounds changed, and who caused it.
 */
public class IntervalEvent extends EventObject {

    private final Object sender;

    public IntervalEvent(final Object source, final Object sender) {
        super(source);
        this.sender = sender;
    }

    /** The object that made the change, or null. */
    public Object getSender() {
        return sender;
    }
}
