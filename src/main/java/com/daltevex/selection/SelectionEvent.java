package com.daltevex.selection;

import java.util.Collection;
import java.util.EventObject;

/**
 * Tells that a selection changed and which elements were added or removed.
 */
public class SelectionEvent<T> extends EventObject {

    private final Collection<T> affected;

    public SelectionEvent(final Object source, final Collection<T> affected) {
        super(source);
        this.affected = affected;
    }

    /** The elements whose membership changed. */
    public Collection<T> getAffected() {
        return affected;
    }
}
