/*
 * Paints the model's current root and every node below it through one NodeRenderer. All children
 * of a parent are painted before any of their own children, so deeper levels are drawn on top. The
 * depth setting decides how deep the walk goes. A non-null task that gets cancelled stops the walk
 * at the next level.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.FutureTask;

/**
 * TreePlot nodes renderer.
 *
 * @param <N> node type
 */
public class NodesTreePlotRenderer<N> implements TreePlotRenderer<N> {

    /**
     * The single delegate that paints every node, whether it is a leaf or a parent.
     */
    private final NodeRenderer nodeRenderer;

    public NodesTreePlotRenderer(NodeRenderer nodeRenderer) {
        this.nodeRenderer = nodeRenderer;
    }

    @Override
    public void paint(Graphics2D g2d, TreePlotView<N> view, FutureTask task) {
        // A null task means the painting can never be cancelled.
        if (task == null || !task.isCancelled()) {
            final TreePlotModel<N> model = view.getModel();
            if (model != null) {
                final N parent = model.getCurrentRoot();

                if (parent != null) {
                    // The model's actual root is never painted itself; only its descendants are.
                    if (!model.getTreeMapModel().isRoot(parent)) {
                        final Rectangle screenBounds = view.getScreenBounds(parent);
                        final Shape screenShape = view.getScreenShape(parent);
                        nodeRenderer.paintNode(g2d, view, parent, screenBounds, screenShape);
                    }

                    paintDescendants(g2d, model, view, parent, 1, task);
                }
            }
        }
    }

    private void paintDescendants(Graphics2D g2d, TreePlotModel<N> model, TreePlotView<N> view, N parent, int depth, FutureTask task) {
        // The && binds tighter than ||. The walk stops if a non-null task was cancelled, or if the
        // depth setting hides this depth.
        if (task != null && task.isCancelled() || !model.getSettings().getDepth().display(depth)) {
            return;
        }

        for (N node : model.getTreeMapModel().getChildren(parent)) {
            final Rectangle bounds = view.getScreenBounds(node);
            final Shape shape = view.getScreenShape(node);
            nodeRenderer.paintNode(g2d, view, node, bounds, shape);
        }

        // The depth is raised once, after the sibling loop, so each recursive call gets the same
        // value. The current root's children are checked at depth 1, their children at depth 2.
        depth++;
        for (N node : model.getTreeMapModel().getChildren(parent)) {

            final Rectangle2D bounds = model.getTreeMapModel().getBounds(node);
            // This uses model bounds, not screen bounds. A child with zero width or height was
            // still painted above, but its descendants are skipped.
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                paintDescendants(g2d, model, view, node, depth, task);
            }
        }
    }
}
