/*
 * Keeps, for each key, a hash set of the elements marked under that key, and counts an element as
 * filtered while any set holds it. setFiltered and clearFilter change these sets, and they call
 * fireFilterChanged only when a set actually gains or loses something.
 */
package com.daltevex.filter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter keeping one set of marked elements per key. Fires only on a real change. Use on the event thread.
 */
public class SimpleFilter<T> implements MutableFilter<T> {

    /**
     * A key maps to a set only while that set is non-empty, because setFiltered drops the entry
     * when its last element goes. As a result, clearFilter fires only when marks under that key
     * existed.
     */
    private final Map<Object, Set<T>> filtered = new HashMap<Object, Set<T>>();
    /**
     * A copy-on-write list lets a listener add or remove listeners from inside filterChanged
     * without disturbing the loop in fireFilterChanged.
     */
    private final List<FilterListener<T>> listeners = new CopyOnWriteArrayList<FilterListener<T>>();

    public boolean isFiltered(final T element) {
        for (Set<T> set : filtered.values()) {
            if (set.contains(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marking the same element twice under one key fires once, because the second add returns
     * false.
     */
    public void setFiltered(final T element, final boolean filter, final Object key) {
        Set<T> set = filtered.get(key);
        final boolean changed;
        if (filter) {
            if (set == null) {
                set = new HashSet<T>();
                filtered.put(key, set);
            }
            changed = set.add(element);
        } else {
            // Unmarking under an unknown key, or unmarking an element that is not in its key's
            // set, changes nothing and fires nothing.
            changed = set != null && set.remove(element);
            if (set != null && set.isEmpty()) {
                filtered.remove(key);
            }
        }
        if (changed) {
            fireFilterChanged();
        }
    }

    public void clearFilter(final Object key) {
        if (filtered.remove(key) != null) {
            fireFilterChanged();
        }
    }

    public void addFilterListener(final FilterListener<T> listener) {
        listeners.add(listener);
    }

    public void removeFilterListener(final FilterListener<T> listener) {
        listeners.remove(listener);
    }

    private void fireFilterChanged() {
        final FilterEvent event = new FilterEvent(this);
        for (FilterListener<T> l : listeners) {
            l.filterChanged(event);
        }
    }
}
