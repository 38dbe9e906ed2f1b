/*
 * Holds one nullable element and, on each set, notifies two listener lists in turn: first the
 * single-selection listeners with the new value, then the general selection listeners with the
 * elements whose membership changed. Both lists are copy-on-write, so listeners may change them
 * during dispatch.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one element (or null). Every {@link #setSelected} fires to both kinds of listeners, even when
 * the value is unchanged, so that toggles and menus can resynchronise. Use on the event thread.
 */
public class SimpleSingleSelection<T> implements MutableSingleSelection<T> {

    private final List<SingleSelectionListener<T>> singleListeners = new CopyOnWriteArrayList<SingleSelectionListener<T>>();
    private final List<SelectionListener<T>> listeners = new CopyOnWriteArrayList<SelectionListener<T>>();
    private T selected;

    public SimpleSingleSelection() {
    }

    /**
     * The initial value is stored without firing any event.
     */
    public SimpleSingleSelection(final T initial) {
        this.selected = initial;
    }

    public T getSelected() {
        return selected;
    }

    public boolean isActive() {
        return selected != null;
    }

    public boolean isSelected(final T element) {
        // Null is never selected: with nothing held this is false even for a null argument.
        return selected != null && selected.equals(element);
    }

    /**
     * The field is updated before any listener runs, so listeners reading getSelected see the new
     * value.
     */
    public void setSelected(final T element) {
        final T previous = selected;
        selected = element;
        final SingleSelectionEvent<T> singleEvent = new SingleSelectionEvent<T>(this, element);
        for (SingleSelectionListener<T> l : singleListeners) {
            l.selectionChanged(singleEvent);
        }
        // Affected holds the previous value, then the new one only if it differs. Examples: a to b
        // gives [a, b]; a to a gives [a]; null to a gives [a]; null to null gives an empty list.
        final List<T> affected = new ArrayList<T>(2);
        if (previous != null) {
            affected.add(previous);
        }
        if (element != null && !element.equals(previous)) {
            affected.add(element);
        }
        final SelectionEvent<T> event = new SelectionEvent<T>(this, affected);
        for (SelectionListener<T> l : listeners) {
            l.selectionChanged(event);
        }
    }

    public Iterator<T> iterator() {
        return selected == null ? Collections.<T>emptyList().iterator() : Collections.singletonList(selected).iterator();
    }

    public void addSingleSelectionListener(final SingleSelectionListener<T> listener) {
        singleListeners.add(listener);
    }

    public void removeSingleSelectionListener(final SingleSelectionListener<T> listener) {
        singleListeners.remove(listener);
    }

    public void addSelectionListener(final SelectionListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(final SelectionListener<T> listener) {
        listeners.remove(listener);
    }
}
