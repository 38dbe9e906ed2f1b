/*
 * Checks that SimpleGeoModel takes each row's geometry from the table's Geometry-typed column and
 * reports bounds that enclose every geometry. It also checks that it exposes each table column by
 * index with its name and its current cell values, and returns null for indexes outside the table.
 */
package com.daltevex.geo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.geom.Rectangle2D;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

public class SimpleGeoModelTest {

    /** A table of a name, a size and a geometry column, one row per WKT text. */
    public static TableModel table(final Object[][] rows) throws Exception {
        final Object[][] data = new Object[rows.length][];
        for (int r = 0; r < rows.length; r++) {
            data[r] = new Object[] {rows[r][0], rows[r][1], new WKTReader().read((String) rows[r][2])};
        }
        return new DefaultTableModel(data, new Object[] {"Name", "Size", "Shape"}) {
            @Override
            public Class<?> getColumnClass(final int column) {
                return column == 2 ? Geometry.class : Object.class;
            }
        };
    }

    @Test
    public void boundsAndColumnsFollowTheTable() throws Exception {
        final TableModel table = table(new Object[][] {
            {"a", 1.0, "POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))"},
            {"b", 3.0, "POLYGON ((2 -1, 4 -1, 4 1, 2 1, 2 -1))"}});
        final SimpleGeoModel model = new SimpleGeoModel(table);
        // The squares span x 0 to 4 and y -1 to 1, so the box has its origin at (0, -1), width 4
        // and height 2.
        assertEquals(new Rectangle2D.Double(0, -1, 4, 2), model.getBounds());
        assertEquals(2, model.getRowCount());
        // Row 1 is a 2 by 2 square, so its area is 4.
        assertEquals(4.0, model.getGeometry(1).getArea(), 0);
        assertEquals("Size", model.getColumn(1).getName());
        assertEquals(3.0, model.getColumn(1).getValue(1));
        // Valid indexes are 0 to 2, so -1 and 3 both give null.
        assertNull(model.getColumn(-1));
        assertNull(model.getColumn(3));
        // Columns are live: a later change in the table shows through
        table.setValueAt(5.0, 0, 1);
        assertEquals(5.0, model.getColumn(1).getValue(0));
        // A one-row, two-column table has no Geometry-typed column, and its bounds are expected to
        // be the empty rectangle at the origin.
        assertEquals(new Rectangle2D.Double(), new SimpleGeoModel(new DefaultTableModel(1, 2)).getBounds());
    }
}
