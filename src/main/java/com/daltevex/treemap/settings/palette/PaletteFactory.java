package com.daltevex.treemap.settings.palette;

import com.daltevex.treemap.settings.Names;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The palettes: Red-Green (default, diverging), Blue-Red (diverging), Grayscale, Rainbow and Heat.
 */
public final class PaletteFactory {

    private static final List<Palette> COLORMAPS = Collections.unmodifiableList(Arrays.<Palette>asList(
            new GradientPalette("Red-Green", new Color(0xd7191c), new Color(0x404040), new Color(0x1a9641)),
            new GradientPalette("Blue-Red", new Color(0x2c7bb6), Color.WHITE, new Color(0xd7191c)),
            new GradientPalette("Grayscale", Color.BLACK, Color.WHITE),
            new GradientPalette("Rainbow", Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED),
            new GradientPalette("Heat", Color.BLACK, Color.RED, Color.YELLOW, Color.WHITE)));

    private PaletteFactory() {
    }

    /** Returns the palettes in menu order. */
    public static List<Palette> getColormaps() {
        return COLORMAPS;
    }

    /** Returns the palette of that name, or the default; never null. */
    public static Palette get(String name) {
        return Names.get(COLORMAPS, name);
    }
}
