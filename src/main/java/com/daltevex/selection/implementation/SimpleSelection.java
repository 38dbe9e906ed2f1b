/*
 * Keeps an insertion-ordered set of selected elements and replaces it wholesale on each change:
 * the setters build a new set, work out which elements left or joined, swap the field, then notify
 * every listener with one event. Clearing takes the same path with an empty collection, so it
 * fires too.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered set of selected elements. Every change fires one event, even when the set stays the same.
 * Use on the event thread.
 */
public class SimpleSelection<T> implements MutableSelection<T> {

    /**
     * Copy-on-write lets a listener add or remove listeners during dispatch without breaking the
     * loop over them.
     */
    private final List<SelectionListener<T>> listeners = new CopyOnWriteArrayList<SelectionListener<T>>();
    private Set<T> selected = new LinkedHashSet<T>();

    public boolean isSelected(final T element) {
        return selected.contains(element);
    }

    public Iterator<T> iterator() {
        return Collections.unmodifiableSet(selected).iterator();
    }

    public void setSelectedElements(final T... elements) {
        setSelectedElements(Arrays.asList(elements));
    }

    /**
     * Nulls are skipped and duplicates keep their first position. Example: current {a, b} and new
     * [b, null, c, c] give next {b, c} and affected [a, c]; an identical set gives an empty
     * affected list but still fires.
     */
    public void setSelectedElements(final Collection<? extends T> elements) {
        final Set<T> next = new LinkedHashSet<T>();
        for (T element : elements) {
            if (element != null) {
                next.add(element);
            }
        }
        // Affected: removed elements, then added ones
        final List<T> affected = new ArrayList<T>();
        for (T element : selected) {
            if (!next.contains(element)) {
                affected.add(element);
            }
        }
        for (T element : next) {
            if (!selected.contains(element)) {
                affected.add(element);
            }
        }
        // The old set is never modified, only replaced, so iterators handed out earlier keep
        // walking the old contents.
        selected = next;
        final SelectionEvent<T> event = new SelectionEvent<T>(this, affected);
        for (SelectionListener<T> l : listeners) {
            l.selectionChanged(event);
        }
    }

    public void clearSelection() {
        setSelectedElements(Collections.<T>emptyList());
    }

    public void addSelectionListener(final SelectionListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(final SelectionListener<T> listener) {
        listeners.remove(listener);
    }
}
