package com.daltevex.selection.implementation;

import java.util.EventObject;

/**
 * Tells that a single selection was set, with the value it now holds.
 */
public class SingleSelectionEvent<T> extends EventObject {

    private final T currentSelection;

    public SingleSelectionEvent(final Object source, final T currentSelection) {
        super(source);
        this.currentSelection = currentSelection;
    }

    /** The selected value after the change, or null. */
    public T getCurrentSelection() {
        return currentSelection;
    }
}
