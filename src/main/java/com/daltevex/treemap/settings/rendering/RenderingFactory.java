package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.settings.Names;
import com.daltevex.treemap.settings.TreeMapSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The renderings: Cushion (default, shaded relief) and Flat (plain fill).
 */
public final class RenderingFactory {

    /** Shaded cushions lit by the settings' light source. */
    public static final Rendering CUSHION = new CushionRendering();

    /** A plain fill. */
    public static final Rendering FLAT = new Rendering() {
        public void paint(Graphics2D g, Shape shape, Color color, double height, TreeMapSettings settings) {
            g.setColor(color);
            g.fill(shape);
        }

        @Override
        public String toString() {
            return "Flat";
        }
    };

    private static final RenderingFactory INSTANCE = new RenderingFactory();

    private final List<Rendering> renderings = Collections.unmodifiableList(Arrays.asList(CUSHION, FLAT));

    private RenderingFactory() {
    }

    public static RenderingFactory getInstance() {
        return INSTANCE;
    }

    public List<Rendering> getRenderings() {
        return renderings;
    }

    /** Returns the rendering of that name, or the default; never null. */
    public Rendering get(String name) {
        return Names.get(renderings, name);
    }
}
