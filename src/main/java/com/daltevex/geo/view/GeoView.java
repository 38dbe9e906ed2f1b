/*
 * Draws a GeoModel in a Swing component. setModel fits the x and y range models to the model's
 * bounds. Any change to those ranges, or to the component's size, clears the cached screen shapes,
 * which getScreenShape rebuilds on demand through a transform from map units to pixels. Mouse
 * movement searches those shapes for the row under the pointer, and paintComponent hands a
 * graphics copy to a SimpleGeoRenderer, which reads the model, shapes and probed row back from
 * this view.
 */
package com.daltevex.geo.view;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.table.column.Column;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import com.vividsolutions.jts.awt.PointTransformation;
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Shows a geo model north up, with one scale for x and y, fitted and centred. The x and y range models
 * hold the visible window of the map (zooming moves them); the region under the mouse is probed and
 * drawn outlined.
 */
public class GeoView extends JComponent {
    private final RenderingHintsModel hints;
    private final MBoundedRangeModel xRange = new SimpleBoundedRangeModel(0.0, 1.0, 0.0, 1.0);
    private final MBoundedRangeModel yRange = new SimpleBoundedRangeModel(0.0, 1.0, 0.0, 1.0);
    private final SimpleGeoRenderer renderer = new SimpleGeoRenderer();
    /**
     * Colour column and colormap changes alter only colours, not geometry, so these listeners
     * repaint without clearing the cached shapes.
     */
    private final SingleSelectionListener<Column> columnListener = new SingleSelectionListener<Column>() {
        public void selectionChanged(SingleSelectionEvent<Column> event) {
            repaint();
        }
    };
    private final SingleSelectionListener<ColormapModel> colormapListener = new SingleSelectionListener<ColormapModel>() {
        public void selectionChanged(SingleSelectionEvent<ColormapModel> event) {
            repaint();
        }
    };
    private GeoModel model;
    // Screen shapes per row, rebuilt when the window, size or model changes
    private Shape[] shapes;
    /**
     * The value -1 means no row is under the mouse.
     */
    private int probed = -1;

    public GeoView(final RenderingHintsModel hints) {
        this.hints = hints;
        setOpaque(true);
        setBackground(Color.WHITE);
        final IntervalListener rangeListener = new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                reshape();
            }
        };
        xRange.addIntervalListener(rangeListener);
        yRange.addIntervalListener(rangeListener);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                reshape();
            }
        });
        final MouseAdapter prober = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                probe(e.getPoint());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                probe(null);
            }
        };
        addMouseListener(prober);
        addMouseMotionListener(prober);
    }

    public MBoundedRangeModel getXRangeModel() {
        return xRange;
    }

    public MBoundedRangeModel getYRangeModel() {
        return yRange;
    }

    /** The model being shown, or null. */
    public GeoModel getInteractiveModel() {
        return model;
    }

    /** Shows the model with its whole bounds in view. */
    public void setModel(final GeoModel model) {
        // The listeners come off the old model's selections first, so a replaced model can no
        // longer trigger repaints here.
        if (this.model != null) {
            this.model.getColorColumn().removeSingleSelectionListener(columnListener);
            this.model.getColormap().removeSingleSelectionListener(colormapListener);
        }
        this.model = model;
        // The old probed index may not exist in the new model, so it is reset.
        probed = -1;
        if (model != null) {
            model.getColorColumn().addSingleSelectionListener(columnListener);
            model.getColormap().addSingleSelectionListener(colormapListener);
            final Rectangle2D.Double b = model.getBounds();
            // The range bounds and the visible window are both set to the full model bounds, so
            // the whole map is in view. Any interval event these calls fire only reaches reshape,
            // which merely clears the cache.
            xRange.setMinMax(this, b.getMinX(), b.getMaxX());
            xRange.setValue(this, b.getMinX(), b.getWidth());
            yRange.setMinMax(this, b.getMinY(), b.getMaxY());
            yRange.setValue(this, b.getMinY(), b.getHeight());
        }
        // This call is still needed when the model becomes null, because then the range models are
        // not touched.
        reshape();
    }

    private void reshape() {
        shapes = null;
        repaint();
    }

    /** The row's geometry on screen, or null when it has none or nothing is in view. */
    Shape getScreenShape(final int row) {
        // The shapes are built lazily on the first use after reshape, so any number of range or
        // size events between paints cost one rebuild.
        if (shapes == null) {
            final double w = xRange.getExtent();
            final double h = yRange.getExtent();
            // One scale for both axes keeps the map undistorted. For a 400 by 200 pixel view over
            // a 100 by 100 window, the scale is min(4, 2) = 2, so the window fills the height and
            // is centred horizontally.
            final double scale = Math.min(getWidth() / w, getHeight() / h);
            // A zero extent gives an infinite scale, a zero-sized component gives a zero scale,
            // and both together give NaN. In these cases nothing is cached and null is returned,
            // so the next call tries again.
            if (model == null || Double.isNaN(scale) || Double.isInfinite(scale) || scale <= 0) {
                return null;
            }
            // The steps apply right to left: the window centre moves to the origin, the scale
            // flips y so north is up, and then the origin moves to the component centre. For
            // example, the map point at the window centre lands at (getWidth()/2, getHeight()/2).
            final AffineTransform t = AffineTransform.getTranslateInstance(getWidth() / 2.0, getHeight() / 2.0);
            t.scale(scale, -scale);
            t.translate(-(xRange.getValue() + w / 2), -(yRange.getValue() + h / 2));
            final ShapeWriter writer = new ShapeWriter(new PointTransformation() {
                public void transform(Coordinate src, Point2D dest) {
                    t.transform(new Point2D.Double(src.x, src.y), dest);
                }
            });
            shapes = new Shape[model.getRowCount()];
            for (int r = 0; r < shapes.length; r++) {
                final Geometry g = model.getGeometry(r);
                // A path: the writer's shape of a multi-geometry cannot tell what it contains
                shapes[r] = g == null ? null : new Path2D.Double(writer.toShape(g));
            }
        }
        // The row must be below the row count the cache was built with, which is taken from the
        // model at build time.
        return shapes[row];
    }

    /** The row under the mouse, or -1. */
    int getProbedRow() {
        return probed;
    }

    private void probe(final Point p) {
        int row = -1;
        if (model != null && p != null) {
            // The last row is painted on top, so it is found first
            for (int r = model.getRowCount() - 1; r >= 0 && row < 0; r--) {
                final Shape s = getScreenShape(r);
                if (s != null && s.contains(p)) {
                    row = r;
                }
            }
        }
        // The view repaints only when the row under the mouse changes, not on every mouse move.
        if (row != probed) {
            probed = row;
            repaint();
        }
    }

    @Override
    protected void paintComponent(final Graphics graphics) {
        // The renderer works on a copy of the Graphics, so the rendering hints, colours and stroke
        // it sets do not leak into other painting. The copy is disposed after use.
        final Graphics2D g = (Graphics2D) graphics.create();
        if (hints != null) {
            g.setRenderingHints(hints.getRenderingHints());
        }
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        renderer.render(g, this);
        g.dispose();
    }
}
