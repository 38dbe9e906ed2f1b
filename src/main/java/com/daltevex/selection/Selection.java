package com.daltevex.selection;

/**
 * A read-only set of selected elements, iterated in selection order.
 */
public interface Selection<T> extends Iterable<T> {

    /** True if the element is selected. */
    boolean isSelected(T element);

    void addSelectionListener(SelectionListener<T> listener);

    void removeSelectionListener(SelectionListener<T> listener);
}
