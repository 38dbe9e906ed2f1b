/*
 * Runs the cartogram Engine over three small shapes with a size column and checks the output:
 * areas grow in proportion to the sizes, the two touching squares stay joined without gap or
 * overlap, and the input model and its colour column carry over unchanged. When no size column is
 * selected, the engine returns the input model itself.
 */
package com.daltevex.cartogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.table.column.Column;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.geo.model.SimpleGeoModelTest;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

import org.junit.Test;

public class EngineTest {

    /**
     * a and b are unit squares that share the edge x = 1, and c is two 0.5 by 0.5 squares. The
     * total area is 2.5 and the sizes 1, 3 and 4 add up to 8.
     */
    private static GeoModel squares() throws Exception {
        return new SimpleGeoModel(SimpleGeoModelTest.table(new Object[][] {
            {"a", 1.0, "POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))"},
            {"b", 3.0, "POLYGON ((1 0, 2 0, 2 1, 1 1, 1 0))"},
            // an island pair
            {"c", 4.0, "MULTIPOLYGON (((3 0, 3.5 0, 3.5 0.5, 3 0.5, 3 0)), ((3 1, 3.5 1, 3.5 1.5, 3 1.5, 3 1)))"}}));
    }

    @Test
    public void areasFollowTheSizesAndNeighboursStayJoined() throws Exception {
        final GeoModel input = squares();
        // Column 1, the size column, drives the engine; the Worker is an empty subclass.
        final Engine engine = new Engine(input, new SimpleSingleSelection<Column>(input.getColumn(1)), null, new Engine.Worker() {
        });
        engine.setSigma(0.1);
        engine.run();
        final GeoModel out = engine.getOutputMap();
        final Geometry a = out.getGeometry(0);
        final Geometry b = out.getGeometry(1);
        // The target ratio of sizes is 3; anything above 2.5 passes.
        assertTrue("ratio " + b.getArea() / a.getArea(), b.getArea() / a.getArea() > 2.5);
        // The islands grow from 0.5 towards 1.25 of the total 2.5
        assertEquals(2.5, a.getArea() + b.getArea() + out.getGeometry(2).getArea(), 0.1);
        assertTrue("islands " + out.getGeometry(2).getArea(), out.getGeometry(2).getArea() > 1.0);
        // No gap and no overlap along the shared edge
        final Geometry union = a.union(b);
        // A union that is one polygon with no hole means no gap opened along x = 1, and an
        // intersection of area zero means no overlap.
        assertTrue(union instanceof Polygon && ((Polygon) union).getNumInteriorRing() == 0);
        assertEquals(0, a.intersection(b).getArea(), 1e-9);
        // The input is left as it was
        assertEquals(1.0, input.getGeometry(1).getArea(), 0);
        assertSame(input.getColorColumn(), out.getColorColumn());
    }

    @Test
    public void withoutSizeColumnTheInputComesBack() throws Exception {
        final GeoModel input = squares();
        // The selection is empty, so no size column is chosen.
        final Engine engine = new Engine(input, new SimpleSingleSelection<Column>(), null, new Engine.Worker() {
        });
        engine.run();
        assertSame(input, engine.getOutputMap());
    }
}
