package com.daltevex.selection;

import java.util.EventListener;

/**
 * Listens to changes of a selection.
 */
public interface SelectionListener<T> extends EventListener {

    void selectionChanged(SelectionEvent<T> event);
}
