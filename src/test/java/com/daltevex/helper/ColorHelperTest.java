/*
 * Checks that a colour becomes lowercase "#rrggbb" text and parses back to the same colour.
 * Parsing trims blanks and accepts the hex without '#'; text with too few digits, a colour name,
 * or null gives null.
 */
package com.daltevex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class ColorHelperTest {

    @Test
    public void htmlColorRoundTrip() {
        final Color c = new Color(0x12, 0xab, 0xf0);
        assertEquals("#12abf0", ColorHelper.toHTMLColor(c));
        assertEquals(c, ColorHelper.parseHTMLColor(ColorHelper.toHTMLColor(c)));
        assertEquals(Color.red, ColorHelper.parseHTMLColor(" FF0000 "));
        assertNull(ColorHelper.parseHTMLColor("#ff00"));
        assertNull(ColorHelper.parseHTMLColor("red"));
        assertNull(ColorHelper.parseHTMLColor(null));
    }
}
