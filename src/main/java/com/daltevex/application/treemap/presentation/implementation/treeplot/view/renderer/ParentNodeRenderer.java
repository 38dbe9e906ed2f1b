/*
 * Outlines non-leaf nodes in their model color. Nodes that the highlighting marks as selected also
 * get a faint 10% fill under the outline.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Parent node renderer.
 *
 * @param <N> node
 */
public class ParentNodeRenderer<N> implements NodeRenderer<N> {

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N> view, N node, Rectangle screenBounds, Shape screenShape) {
        if (!view.getModel().getTreeMapModel().isLeaf(node)) {
            g.setColor(view.getModel().getTreeMapModel().getColor(node));

            if (screenShape != null) {
                if (view.getModel().getHighlighting().isSelected(node)) {
                    final Composite oldComposite = g.getComposite();
                    // SRC_OVER at alpha 0.1 blends the fill at 10% opacity. The old composite is
                    // restored before drawing, so the outline stays fully opaque.
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
                    g.fill(screenShape);
                    g.setComposite(oldComposite);
                    g.draw(screenShape);
                } else {
                    g.draw(screenShape);
                }
            }
        }
    }
}
