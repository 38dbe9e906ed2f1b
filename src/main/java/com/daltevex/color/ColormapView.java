package com.daltevex.color;

import javax.swing.JComponent;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints a colour map as a horizontal strip, from 0 at the left to 1 at the right.
 */
public class ColormapView extends JComponent {

    private final ColormapModel colormap;

    public ColormapView(ColormapModel colormap) {
        this.colormap = colormap;
        setPreferredSize(new Dimension(100, 16));
    }

    @Override
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            g.setColor(colormap.getColor(width > 1 ? x / (double) (width - 1) : 0));
            g.fillRect(x, 0, 1, getHeight());
        }
    }
}
