/*
 * Checks that SimpleFilter keeps a separate filtered set per key, so an element counts as filtered
 * while any key still marks it, and that listeners hear only the calls that change a key's set.
 */
package com.daltevex.filter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SimpleFilterTest {

    /**
     * Counts filterChanged calls. JUnit makes a new instance for each test, so it starts at zero.
     */
    private int events;

    @Test
    public void keysFilterIndependentlyAndFireOnlyOnChange() {
        final SimpleFilter<String> f = new SimpleFilter<String>();
        f.addFilterListener(new FilterListener<String>() {
            public void filterChanged(FilterEvent event) {
                events++;
            }
        });
        f.setFiltered("x", true, "k1");
        f.setFiltered("x", true, "k1");
        f.setFiltered("x", true, "k2");
        // The repeated k1 call changes nothing, so only the first k1 call and the k2 call count.
        assertEquals(2, events);
        f.setFiltered("x", false, "k1");
        assertTrue(f.isFiltered("x"));
        f.clearFilter("k2");
        assertFalse(f.isFiltered("x"));
        f.clearFilter("k2");
        f.setFiltered("y", false, "k1");
        // Unsetting k1 and the first clear of k2 make 4. The second clear and unfiltering the
        // never-filtered "y" add nothing.
        assertEquals(4, events);
    }
}
