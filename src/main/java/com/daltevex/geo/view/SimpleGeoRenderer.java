/*
 * Paints a GeoView's model in three passes. The first reads each row's value from the selected
 * colour column to find the finite minimum and maximum. The second fills and outlines each row's
 * screen shape, and the third redraws the probed row over everything. Shapes come from the view,
 * so a null shape, from a null geometry or an unusable view size, skips that row.
 */
package com.daltevex.geo.view;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.table.column.Column;
import com.daltevex.geo.model.GeoModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Fills each geometry with the colormap's colour for its value in the colour column, scaled between
 * the column's smallest and largest values (light grey without a value), and outlines it in dark grey.
 * The probed region gets a thick black outline.
 */
public class SimpleGeoRenderer {

    public void render(final Graphics2D g, final GeoView view) {
        final GeoModel model = view.getInteractiveModel();
        if (model == null) {
            return;
        }
        final Column column = model.getColorColumn().getSelected();
        final ColormapModel colormap = model.getColormap().getSelected();
        final int rows = model.getRowCount();
        final double[] values = new double[rows];
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int r = 0; r < rows; r++) {
            final Object v = column == null ? null : column.getValue(r);
            // Non-numbers, and every value when no column is selected, become NaN. NaN fails both
            // range checks below and so falls to light grey, while infinities are kept out of the
            // minimum and maximum.
            values[r] = v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
            if (!Double.isNaN(values[r]) && !Double.isInfinite(values[r])) {
                min = Math.min(min, values[r]);
                max = Math.max(max, values[r]);
            }
        }
        for (int r = 0; r < rows; r++) {
            final Shape s = view.getScreenShape(r);
            if (s == null) {
                continue;
            }
            // A geometry is non-null here because its shape was. Lines, of dimension 1, are only
            // outlined and never filled.
            if (model.getGeometry(r).getDimension() != 1) {
                final boolean valued = colormap != null && values[r] >= min && values[r] <= max;
                // Values map to 0 at the minimum and 1 at the maximum, so with a minimum of 10 and
                // a maximum of 30, a value of 25 gives 0.75. When all values are equal, the middle
                // value 0.5 is used.
                g.setColor(!valued ? Color.LIGHT_GRAY : colormap.getColor(max > min ? (values[r] - min) / (max - min) : 0.5));
                g.fill(s);
            }
            g.setColor(Color.DARK_GRAY);
            g.draw(s);
        }
        final int probed = view.getProbedRow();
        final Shape s = probed >= 0 && probed < rows ? view.getScreenShape(probed) : null;
        if (s != null) {
            g.setColor(Color.BLACK);
            // The stroke changes only after all the regular outlines are drawn, so those outlines
            // keep the default width.
            g.setStroke(new BasicStroke(2f));
            g.draw(s);
        }
    }
}
