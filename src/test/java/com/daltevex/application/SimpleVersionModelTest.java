/*
 * Checks that SimpleVersionModel orders dotted versions part by part as integers, treats missing
 * trailing parts and unreadable parts as 0, and turns back into the text it was read from.
 */
package com.daltevex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SimpleVersionModelTest {

    private static int compare(String a, String b) {
        return new SimpleVersionModel(a).compareTo(new SimpleVersionModel(b));
    }

    @Test
    public void ordersPartByPartAsNumbers() {
        // Compared as numbers, 9 is below 10, so 1.9.22 sorts before 1.10.0 even though the text
        // "1.9" sorts after "1.1".
        assertTrue(compare("1.9.22", "1.10.0") < 0);
        assertTrue(compare("2.0", "1.99.99.99") > 0);
        assertTrue(compare("1.9.22.1", "1.9.22") > 0);
        assertEquals(0, compare("1.9", "1.9.0.0"));
        assertEquals(0, new SimpleVersionModel(1, 0, 0, 0).compareTo(new SimpleVersionModel("1")));
        // unreadable parts count as 0 and never throw
        assertEquals(0, compare("1.x.3", "1.0.3"));
    }

    @Test
    public void textRoundTrip() {
        assertEquals("1.9.22", new SimpleVersionModel("1.9.22").toString());
        // The four-number constructor with a last part of 0 is expected to print as 1.0.0, so a
        // trailing zero part is left out of the text.
        assertEquals("1.0.0", new SimpleVersionModel(1, 0, 0, 0).toString());
        assertEquals(0, compare(new SimpleVersionModel(1, 9, 22, 3).toString(), "1.9.22.3"));
    }
}
