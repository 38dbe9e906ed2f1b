package com.daltevex.selection;

import java.util.Collection;

/**
 * A selection that can be replaced as a whole. Every call fires one event, even when nothing changes.
 */
public interface MutableSelection<T> extends Selection<T> {

    /** Replaces the selection by the given elements in their order; null entries are skipped. */
    void setSelectedElements(T... elements);

    /** Replaces the selection by the given elements in their order; null entries are skipped. */
    void setSelectedElements(Collection<? extends T> elements);

    void clearSelection();
}
