package com.daltevex.selection;

/**
 * A selection of at most one element.
 */
public interface SingleSelection<T> extends Selection<T> {

    /** The selected element, or null. */
    T getSelected();

    /** True while an element is selected. */
    boolean isActive();

    void addSingleSelectionListener(SingleSelectionListener<T> listener);

    void removeSingleSelectionListener(SingleSelectionListener<T> listener);
}
