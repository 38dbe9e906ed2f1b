package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.settings.TreeMapSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * How a cell is filled. {@code toString()} is its stable name.
 */
public interface Rendering {

    /**
     * Fills {@code shape} with {@code color}.
     *
     * @param height the relative relief of the cell, 0..1 (1 when no height variable is set); it
     *        is scaled by the start of the settings' maximum-height interval
     * @param settings gives the light source
     */
    void paint(Graphics2D g, Shape shape, Color color, double height, TreeMapSettings settings);
}
