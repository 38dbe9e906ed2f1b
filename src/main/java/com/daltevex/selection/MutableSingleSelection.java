package com.daltevex.selection;

/**
 * A single selection that can be set. Setting fires, even when the value is unchanged.
 */
public interface MutableSingleSelection<T> extends SingleSelection<T> {

    /** Selects the element; null clears the selection. */
    void setSelected(T element);
}
