/*
 * A menu bar that keeps the shared rendering hints and passes them to MPanel when built and before
 * each paint.
 */
package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import javax.swing.JMenuBar;

/**
 * A menu bar that paints with the shared rendering hints.
 */
public class MMenuBar extends JMenuBar {
    private final RenderingHintsModel renderingHintsModel;

    public MMenuBar(RenderingHintsModel renderingHintsModel) {
        this.renderingHintsModel = renderingHintsModel;
        MPanel.follow(this, renderingHintsModel);
    }

    @Override
    public void paint(Graphics g) {
        // Called before super.paint, so whatever it sets on g is in place when the bar and its
        // menus paint.
        MPanel.apply(g, renderingHintsModel);
        super.paint(g);
    }
}
