/*
 * Outlines leaf nodes that are highlighted or selected, using the view's rendered shape rather
 * than the passed shape. A highlighted node gets a 4-pixel stroke and a selected node a 2-pixel
 * stroke. The selection stroke is drawn second, so it lies on top when both apply.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.UIManager;

/**
 * Selection node renderer.
 *
 * @param <N> node
 */
public class SelectionNodeRenderer<N> implements NodeRenderer<N> {

    private final Color baseColor = new Color(177, 218, 227);
    /**
     * Same hue as the tooltip background, at alpha 240 of 255, so it is almost opaque.
     */
    private final Color highlightColor = new Color(177, 218, 227, 240);

    public SelectionNodeRenderer() {
    }

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N> view, N node, Rectangle screenBounds, Shape screenShape) {
        final TreePlotModel model = view.getModel();

        if (model.getTreeMapModel().isLeaf(node)) {
            // The passed bounds only serve to skip nodes that are null or empty on screen.
            if (screenBounds != null && screenBounds.width > 0 && screenBounds.height > 0) {
                if (model.getHighlighting().isSelected(node)) {
                    g.setPaint(highlightColor);
                    // The stroke is saved and restored so that later nodes are not drawn 4 pixels
                    // wide.
                    final Stroke stroke = g.getStroke();
                    g.setStroke(new BasicStroke(4));
                    g.draw(view.getRenderedShape(node));
                    g.setStroke(stroke);
                }

                if (model.getSelection().isSelected(node)) {
                    // The look and feel supplies the table selection color, so the outline matches
                    // the current theme.
                    g.setPaint((Color) UIManager.get("Table.selectionBackground"));

                    final Stroke stroke = g.getStroke();
                    g.setStroke(new BasicStroke(2));
                    g.draw(view.getRenderedShape(node));
                    g.setStroke(stroke);
                }
            }
        }
    }
}
