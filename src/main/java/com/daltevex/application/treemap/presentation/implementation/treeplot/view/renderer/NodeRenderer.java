package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Node renderer.
 *
 * @param <N> node
 */
public interface NodeRenderer<N> {

    /**
     * Paints the node.
     *
     * @param g2d       graphics.
     * @param view      parent.
     * @param node      the node to be painted.
     * @param rectangle the bounding rectangle.
     * @param shape     the shape.
     */
    void paintNode(Graphics2D g2d, TreePlotView<N> view, N node, Rectangle rectangle, Shape shape);
}
