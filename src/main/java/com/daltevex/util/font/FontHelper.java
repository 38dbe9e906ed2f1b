package com.daltevex.util.font;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Font utilities for the text form "Family-STYLE-size", STYLE being PLAIN, BOLD, ITALIC or
 * BOLDITALIC.
 */
public final class FontHelper {

    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};
    private static final Set<String> LOGICAL = new HashSet<String>(Arrays.asList(
            Font.DIALOG, Font.DIALOG_INPUT, Font.SERIF, Font.SANS_SERIF, Font.MONOSPACED));
    private static Set<String> families;

    private FontHelper() {
    }

    /** @return the font as "Family-STYLE-size", the form {@link #decode(String, Font)} reads */
    public static String encode(Font font) {
        return font.getFamily() + "-" + STYLES[font.getStyle() & 3] + "-" + font.getSize();
    }

    /**
     * Reads "Family-STYLE-size"; style and size may be left out. A missing or unusable part,
     * an unknown family included, takes the value of the default font.
     * @return the font, never null
     */
    public static Font decode(String spec, Font defaultFont) {
        if (spec == null || spec.trim().length() == 0) {
            return defaultFont;
        }
        String rest = spec.trim();
        int size = defaultFont.getSize();
        int style = defaultFont.getStyle();
        int dash = rest.lastIndexOf('-');
        if (dash > 0 && rest.substring(dash + 1).matches("\\d{1,4}")) {
            size = Math.max(1, Integer.parseInt(rest.substring(dash + 1)));
            rest = rest.substring(0, dash);
            dash = rest.lastIndexOf('-');
        }
        if (dash > 0) {
            final int i = Arrays.asList(STYLES).indexOf(rest.substring(dash + 1).toUpperCase());
            if (i >= 0) {
                style = i;
                rest = rest.substring(0, dash);
            }
        }
        return new Font(isFamily(rest) ? rest : defaultFont.getFamily(), style, size);
    }

    private static synchronized boolean isFamily(String name) {
        if (LOGICAL.contains(name)) {
            return true;
        }
        if (families == null) {
            families = new HashSet<String>();
            try {
                families.addAll(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
            } catch (RuntimeException e) {
                // no font list: only logical families are known
            }
        }
        return families.contains(name);
    }
}
