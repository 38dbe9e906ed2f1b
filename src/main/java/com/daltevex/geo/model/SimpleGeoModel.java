/*
 * Builds a GeoModel either from a Swing TableModel or from another model plus a replacement
 * geometry array. The table constructor picks the first column whose class is Geometry or a
 * subtype, copies each row's geometry from it, and computes the bounds once, while getColumn keeps
 * wrapping the live table. The second constructor delegates column lookup to the source and reuses
 * the source's colour column and colormap selection objects, so a change to either shows in both
 * models.
 */
package com.daltevex.geo.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.table.column.Column;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.geom.Rectangle2D;

import javax.swing.table.TableModel;

/**
 * A geo model over a table whose first geometry column gives each row's geometry. The geometries are
 * read once; the columns stay live views of the table.
 */
public class SimpleGeoModel implements GeoModel {
    private final TableModel table;
    private final GeoModel source;
    private final Geometry[] geometries;
    private final Rectangle2D.Double bounds;
    private final MutableSingleSelection<Column> colorColumn;
    private final MutableSingleSelection<ColormapModel> colormap;

    public SimpleGeoModel(final TableModel table) {
        this.table = table;
        this.source = null;
        // This stays -1 when no column holds geometries. The row loop then leaves every entry null
        // and the bounds come out empty, while the row count still equals the table's.
        int column = -1;
        for (int i = 0; i < table.getColumnCount() && column < 0; i++) {
            if (Geometry.class.isAssignableFrom(table.getColumnClass(i))) {
                column = i;
            }
        }
        geometries = new Geometry[table.getRowCount()];
        for (int r = 0; column >= 0 && r < geometries.length; r++) {
            final Object value = table.getValueAt(r, column);
            // A cell holding anything other than a geometry becomes null, and the view skips null
            // rows.
            geometries[r] = value instanceof Geometry ? (Geometry) value : null;
        }
        bounds = bounds(geometries);
        colorColumn = new SimpleSingleSelection<Column>();
        colormap = new SimpleSingleSelection<ColormapModel>();
    }

    /**
     * Other geometries, row for row, over the source's columns; the colour column and colormap
     * selections are shared with the source.
     */
    public SimpleGeoModel(final GeoModel source, final Geometry[] geometries) {
        this.table = null;
        this.source = source;
        // The array is stored as given, and its length becomes the row count, so its rows are
        // meant to line up with the source's columns.
        this.geometries = geometries;
        bounds = bounds(geometries);
        colorColumn = source.getColorColumn();
        colormap = source.getColormap();
    }

    private static Rectangle2D.Double bounds(final Geometry[] geometries) {
        final Envelope e = new Envelope();
        for (Geometry g : geometries) {
            if (g != null) {
                e.expandToInclude(g.getEnvelopeInternal());
            }
        }
        // A JTS envelope stays null until something is added to it, so having no geometries gives
        // an all-zero rectangle instead of infinite extremes.
        return e.isNull() ? new Rectangle2D.Double() : new Rectangle2D.Double(e.getMinX(), e.getMinY(), e.getWidth(), e.getHeight());
    }

    public Rectangle2D.Double getBounds() {
        // A clone is returned so that callers such as GeoView cannot alter the stored bounds.
        return (Rectangle2D.Double) bounds.clone();
    }

    public Column getColumn(final int columnIndex) {
        if (source != null) {
            return source.getColumn(columnIndex);
        }
        // Each call makes a new Column over the table, and an index outside the table, such as -1,
        // gives null.
        return columnIndex >= 0 && columnIndex < table.getColumnCount() ? new Column(table, columnIndex) : null;
    }

    public MutableSingleSelection<Column> getColorColumn() {
        return colorColumn;
    }

    public MutableSingleSelection<ColormapModel> getColormap() {
        return colormap;
    }

    public int getRowCount() {
        return geometries.length;
    }

    public Geometry getGeometry(final int row) {
        return geometries[row];
    }
}
