/*
 * Maps a value in 0..1 to a colour by linear interpolation between neighbouring stops, so the
 * palette serves as its own colour map. NaN counts as 0 and other values are clamped.
 */
package com.daltevex.treemap.settings.palette;

import com.daltevex.color.ColormapModel;

import java.awt.Color;

/**
 * A palette that blends evenly spaced colour stops; it is its own colour map.
 */
final class GradientPalette implements Palette, ColormapModel {

    private final String name;
    private final Color[] stops;

    GradientPalette(String name, Color... stops) {
        this.name = name;
        this.stops = stops;
    }

    public ColormapModel getColormapModel() {
        return this;
    }

    public Color getColor(double value) {
        double v = Double.isNaN(value) ? 0 : Math.max(0, Math.min(1, value)) * (stops.length - 1);
        // Assumes at least two stops. The clamp to length - 2 keeps value 1 on the last segment
        // with f = 1. With 3 stops, 0.75 gives v = 1.5, i = 1 and f = 0.5, the midpoint of stops 1
        // and 2. Value 1 gives v = 2, i = 1 and f = 1, which is exactly the last stop.
        int i = Math.min((int) v, stops.length - 2);
        double f = v - i;
        Color a = stops[i];
        Color b = stops[i + 1];
        return new Color(mix(a.getRed(), b.getRed(), f), mix(a.getGreen(), b.getGreen(), f), mix(a.getBlue(), b.getBlue(), f));
    }

    private static int mix(int a, int b, double f) {
        return (int) Math.round(a + (b - a) * f);
    }

    @Override
    public String toString() {
        return name;
    }
}
