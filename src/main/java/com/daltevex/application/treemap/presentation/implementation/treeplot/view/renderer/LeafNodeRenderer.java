/*
 * Fills leaf nodes with a radial gradient built from the model color. The gradient runs from a
 * brighter, desaturated tint at the shape's centre to the full color at a radius of half the
 * screen-bounds width. It falls back to the flat color when the width is not positive, when a
 * SecurityException or NoClassDefFoundError occurs, and it draws nothing for parent nodes, null
 * shapes or a null color.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.helper.ColorHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Leaf node renderer.
 *
 * @param <N> node
 */
public class LeafNodeRenderer<N> implements NodeRenderer<N> {

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N> view, N node, Rectangle screenBounds, Shape screenShape) {
        if (view.getModel().getTreeMapModel().isLeaf(node) && screenShape != null) {
            try {
                Color c = view.getModel().getTreeMapModel().getColor(node);
                if (c != null) {
                    Paint paint;
                    Color mainColor = c;
                    Color extraColor = ColorHelper.desaturateColor(ColorHelper.brighter(c, 0.8));
                    // The radius is width / 2, so a 40-pixel-wide node gets radius 20. A width of
                    // 0 would give radius 0, which RadialGradientPaint rejects, so the flat color
                    // is used instead.
                    if (screenBounds.width > 0) {
                        try {
                            Rectangle2D screenBounds2D = screenShape.getBounds2D();

                            paint = new RadialGradientPaint(
                                    new Point2D.Double(screenBounds2D.getCenterX(), screenBounds2D.getCenterY()),
                                    (float) screenBounds.width / 2, new float[]{0, 1}, new Color[]{extraColor, mainColor});
                        } catch (SecurityException e) {
                            paint = c;
                        }
                    } else {
                        paint = c;
                    }
                    g.setPaint(paint);

                    g.fill(screenShape);
                }
            } catch (NoClassDefFoundError e) {
                // Without the gradient classes, the node is filled with its plain model color.
                g.setColor(view.getModel().getTreeMapModel().getColor(node));
                g.fill(screenShape);
            }
        }
    }

}
