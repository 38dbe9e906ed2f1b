/*
 * Checks the family-STYLE-size text form of fonts, and that decoding fills any missing or unknown
 * part from the given default font.
 */
package com.daltevex.util.font;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Test;

public class FontHelperTest {

    private static final Font DEFAULT = new Font(Font.DIALOG, Font.PLAIN, 12);

    @Test
    public void textRoundTrip() {
        final Font font = new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 17);
        assertEquals("Serif-BOLDITALIC-17", FontHelper.encode(font));
        assertEquals(font, FontHelper.decode(FontHelper.encode(font), DEFAULT));
    }

    @Test
    public void missingPartsTakeTheDefault() {
        // An unknown family takes the default family (Dialog) but keeps the style and size read
        // from the text.
        assertEquals(new Font(Font.DIALOG, Font.ITALIC, 9), FontHelper.decode("No Such Family-ITALIC-9", DEFAULT));
        // A lower-case style is accepted, and the missing size takes 12 from the default.
        assertEquals(new Font(Font.MONOSPACED, Font.BOLD, 12), FontHelper.decode("Monospaced-bold", DEFAULT));
        // A number in second place is read as the size, and the style falls back to plain.
        assertEquals(new Font(Font.SERIF, Font.PLAIN, 20), FontHelper.decode("Serif-20", DEFAULT));
        // Blank text gives the default font unchanged.
        assertEquals(DEFAULT, FontHelper.decode(" ", DEFAULT));
    }
}
