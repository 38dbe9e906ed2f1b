/*
 * Checks the events from SimpleSingleSelection and SimpleSelection. Both fire even when a set call
 * leaves the selection as it was, and each event's affected elements are the ones that changed.
 * SimpleSelection iterates in the order of the last set call, skips null elements and clears to
 * empty. Both listener kinds append to one shared log, so the test sees their interleaving.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SelectionEventsTest {

    /**
     * Selection events add their affected elements as a list; single-selection events add the
     * current element. Both go to this one log.
     */
    private final List<Object> events = new ArrayList<Object>();

    private <T> SelectionListener<T> recorder() {
        return new SelectionListener<T>() {
            public void selectionChanged(SelectionEvent<T> event) {
                // Copies the affected elements into an ArrayList so the entry compares by value
                // with Arrays.asList.
                events.add(new ArrayList<T>(event.getAffected()));
            }
        };
    }

    @Test
    public void singleSelectionFiresBothKindsAlsoWhenUnchanged() {
        final SimpleSingleSelection<String> s = new SimpleSingleSelection<String>("a");
        s.addSelectionListener(this.<String>recorder());
        s.addSingleSelectionListener(new SingleSelectionListener<String>() {
            public void selectionChanged(SingleSelectionEvent<String> event) {
                events.add(event.getCurrentSelection());
            }
        });
        s.setSelected("b");
        s.setSelected("b");
        s.setSelected(null);
        // Setting "b" logs "b", then the affected pair "a" and "b". Repeating "b" logs "b" and the
        // affected element "b". Null logs null and "b". In each pair the single-selection
        // listener's entry comes first.
        assertEquals(Arrays.<Object>asList("b", Arrays.asList("a", "b"), "b", Arrays.asList("b"), null, Arrays.asList("b")), events);
        // After selecting null the selection is inactive and iterates over nothing.
        assertEquals(false, s.isActive());
        assertEquals(false, s.iterator().hasNext());
    }

    @Test
    public void selectionKeepsOrderSkipsNullsAndFiresAlsoWhenUnchanged() {
        final SimpleSelection<String> s = new SimpleSelection<String>();
        s.addSelectionListener(this.<String>recorder());
        s.setSelectedElements("c", null, "a");
        s.setSelectedElements(Arrays.asList("c", "a"));
        s.setSelectedElements("a", "b");
        final List<String> order = new ArrayList<String>();
        for (String e : s) {
            order.add(e);
        }
        // Iteration follows the element order of the last set call.
        assertEquals(Arrays.asList("a", "b"), order);
        s.clearSelection();
        // The first set logs "c" and "a" with the null dropped. The same two again log an empty
        // affected list. Then "a", "b" logs "c" and "b", the removed and the added element, and
        // clearing logs "a" and "b".
        assertEquals(Arrays.<Object>asList(Arrays.asList("c", "a"), Arrays.asList(), Arrays.asList("c", "b"), Arrays.asList("a", "b")), events);
        assertEquals(false, s.isSelected("a"));
    }
}
