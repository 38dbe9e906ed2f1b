package com.daltevex.helper;

import java.awt.Color;

/**
 * Colour utilities: luminance, shades and the HTML notation "#rrggbb".
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** @return the perceived luminance, from 0 to 255 */
    public static double lum(Color c) {
        return 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
    }

    /** Like {@link Color#darker()}, with the given factor; alpha is kept. */
    public static Color darker(Color c, double factor) {
        return new Color(Math.max((int) (c.getRed() * factor), 0), Math.max((int) (c.getGreen() * factor), 0),
                Math.max((int) (c.getBlue() * factor), 0), c.getAlpha());
    }

    /** Like {@link Color#brighter()}, with the given factor; alpha is kept. */
    public static Color brighter(Color c, double factor) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        // as Color.brighter: black and near black first step up to a small grey
        final int i = (int) (1.0 / (1.0 - factor));
        if (r == 0 && g == 0 && b == 0) {
            return new Color(i, i, i, c.getAlpha());
        }
        r = r > 0 && r < i ? i : r;
        g = g > 0 && g < i ? i : g;
        b = b > 0 && b < i ? i : b;
        return new Color(Math.min((int) (r / factor), 255), Math.min((int) (g / factor), 255),
                Math.min((int) (b / factor), 255), c.getAlpha());
    }

    /** @return the same hue and brightness with half the saturation; alpha is kept */
    public static Color desaturateColor(Color c) {
        final float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        final int rgb = Color.HSBtoRGB(hsb[0], hsb[1] / 2, hsb[2]);
        return new Color((rgb & 0xffffff) | (c.getAlpha() << 24), true);
    }

    /**
     * Reads "#rrggbb" or "rrggbb".
     * @return the colour, or null when the text cannot be read
     */
    public static Color parseHTMLColor(String s) {
        if (s == null) {
            return null;
        }
        String hex = s.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return null;
        }
        return new Color(Integer.parseInt(hex, 16));
    }

    /** @return the colour as "#rrggbb", the form {@link #parseHTMLColor(String)} reads; alpha is dropped */
    public static String toHTMLColor(Color c) {
        return String.format("#%06x", c.getRGB() & 0xffffff);
    }
}
