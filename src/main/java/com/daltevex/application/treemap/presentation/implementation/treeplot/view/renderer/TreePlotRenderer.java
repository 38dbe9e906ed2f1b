package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * TreePlot renderer.
 *
 * @param <N> node type
 */
public interface TreePlotRenderer<N> {

    /**
     * The paint method used to render the full treemap on the given graphics.
     *
     * @param g2d         the Graphics to use.
     * @param view        the parent.
     * @param futureTask  the caller task or {@code null}.
     */
    public void paint(Graphics2D g2d, TreePlotView<N> view, FutureTask futureTask);
}
