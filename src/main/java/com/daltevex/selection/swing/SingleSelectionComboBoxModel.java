/*
 * Adapts a single selection to a Swing combo box: the item list is fixed at construction, the
 * selected item is read from and written to the selection, and each selection event becomes a
 * contents-changed notification.
 */
package com.daltevex.selection.swing;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A combo box model over a fixed list of items whose selected item is a single selection. The combo
 * box follows changes of the selection made elsewhere.
 */
public class SingleSelectionComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

    private final MutableSingleSelection<E> selection;
    private final List<E> items;

    public SingleSelectionComboBoxModel(final MutableSingleSelection<E> selection, final Collection<? extends E> items) {
        this.selection = selection;
        // Copied, so later changes to the passed collection do not reach the combo box.
        this.items = new ArrayList<E>(items);
        selection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            public void selectionChanged(final SingleSelectionEvent<E> event) {
                // Indices -1, -1 follow the Swing convention for a change of the selected item
                // rather than of the list.
                fireContentsChanged(SingleSelectionComboBoxModel.this, -1, -1);
            }
        });
    }

    public int getSize() {
        return items.size();
    }

    public E getElementAt(final int index) {
        return items.get(index);
    }

    public Object getSelectedItem() {
        return selection.getSelected();
    }

    @SuppressWarnings("unchecked")
    public void setSelectedItem(final Object item) {
        // The item is not checked against the list, so any value, or null, becomes the selection.
        selection.setSelected((E) item);
    }
}
