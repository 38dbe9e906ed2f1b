package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.FutureTask;

/**
 * TreePlot grid renderer.
 */
public class GridTreePlotRenderer implements TreePlotRenderer {

    private final Color gridColor;
    private final boolean visible;

    public GridTreePlotRenderer() {
        this.gridColor = new Color(230, 230, 230);
        this.visible = true;
    }

    /**
     * The task is ignored, so the grid is always painted in full.
     */
    @Override
    public void paint(Graphics2D g, TreePlotView view, FutureTask task) {
        final Rectangle bounds = view.getBounds();

        // The graphics is the view's own, so the child is clipped to the view's size from (0, 0),
        // where guides draw. It is disposed below so the caller's graphics keeps its own state.
        final Graphics2D gridGraphics = (Graphics2D) g.create(0, 0, bounds.width, bounds.height);
        gridGraphics.setColor(gridColor);

        view.getXGuide().drawGrid(gridGraphics, new Dimension(bounds.width, bounds.height));
        view.getYGuide().drawGrid(gridGraphics, new Dimension(bounds.width, bounds.height));

        gridGraphics.dispose();
    }
}
