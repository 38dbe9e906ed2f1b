package com.daltevex.selection;

import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.EventListener;

/**
 * Listens to changes of a single selection.
 */
public interface SingleSelectionListener<T> extends EventListener {

    void selectionChanged(SingleSelectionEvent<T> event);
}
