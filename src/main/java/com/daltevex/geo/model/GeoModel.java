package com.daltevex.geo.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.table.column.Column;
import com.daltevex.selection.MutableSingleSelection;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.geom.Rectangle2D;

/**
 * A map: one geometry per table row, the table's columns, and the selections that colour it.
 */
public interface GeoModel {

    /** The union of the envelopes of all geometries in map units; empty when there are none. */
    Rectangle2D.Double getBounds();

    /** The column at that table index, or null when there is none (such as -1). */
    Column getColumn(int columnIndex);

    /** The column whose values colour the regions. */
    MutableSingleSelection<Column> getColorColumn();

    /** The colormap the colour values go through. */
    MutableSingleSelection<ColormapModel> getColormap();

    int getRowCount();

    /** The geometry of that row, or null. */
    Geometry getGeometry(int row);
}
