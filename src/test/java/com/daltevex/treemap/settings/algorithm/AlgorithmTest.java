/*
 * Runs layout algorithms on a 300×200 parent and checks the cells against the weights. Rectangular
 * algorithms from the factory and the Voronoi layout must tile the parent, the tag cloud need only
 * avoid overlap and keep proportions, and zero weights must give zero-area cells. check() holds
 * the shared assertions, and area() measures each cell from its path points by the shoelace sum.
 */
package com.daltevex.treemap.settings.algorithm;

import org.junit.Test;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlgorithmTest {

    private static final Rectangle2D PARENT = new Rectangle2D.Double(10, 20, 300, 200);
    /**
     * PARENT widened by 1e-9 on every side, so a cell edge that lands a rounding error outside the
     * parent still counts as contained.
     */
    private static final Rectangle2D GROWN = new Rectangle2D.Double(10 - 1e-9, 20 - 1e-9, 300 + 2e-9, 200 + 2e-9);

    @Test
    public void rectangularLayoutsTileTheParentInProportion() {
        for (Algorithm algorithm : AlgorithmFactory.getInstance().getAlgorithms()) {
            // Includes a zero and a negative weight, which must both give empty cells; the
            // single-weight call must fill the whole parent.
            check(algorithm, new double[] {6, 0, 3, 1, 1, 0.5, -2, 2}, true, 1e-6);
            check(algorithm, new double[] {4}, true, 1e-6);
        }
    }

    @Test
    public void voronoiCellsTileTheParentWithinTolerance() {
        // Voronoi cells are held to a relative 1e-3 on area per weight, against 1e-6 for the
        // rectangular layouts.
        check(AlgorithmFactory.VORONOI, new double[] {6, 0, 3, 1, 1, 0.5, 2, 4, 1.5}, true, 1e-3);
        check(AlgorithmFactory.VORONOI, new double[] {4}, true, 1e-6);
    }

    @Test
    public void tagCloudBoxesDoNotOverlapAndKeepProportions() {
        check(AlgorithmFactory.TAGCLOUD, new double[] {6, 0, 3, 1, 1, 0.5, 2, 4}, false, 1e-6);
    }

    @Test
    public void zeroWeightsGiveEmptyCells() {
        for (Algorithm algorithm : new Algorithm[] {AlgorithmFactory.VORONOI, AlgorithmFactory.TAGCLOUD,
                MAlgorithmFactory.getInstance().get("strip")}) {
            // All weights are zero, so every cell must have exactly zero area (delta 0).
            for (Shape cell : algorithm.layout(PARENT, new double[] {0, 0})) {
                assertEquals(0, area(cell), 0);
            }
        }
    }

    /** Checks count, containment, no overlap and areas proportional to the weights. */
    private static void check(Algorithm algorithm, double[] weights, boolean tiles, double tolerance) {
        Shape[] cells = algorithm.layout(PARENT, weights);
        assertEquals(weights.length, cells.length);
        double covered = 0;
        // -1 marks "not yet set": the first positive-weight cell fixes the area per unit of
        // weight. Example: the first weight set sums to 13.5 over positive weights, so a tiling
        // gives 60000 / 13.5 ≈ 4444 per unit, and the weight-6 cell must be about 26667.
        double ratio = -1;
        for (int i = 0; i < cells.length; i++) {
            double a = area(cells[i]);
            covered += a;
            Rectangle2D b = cells[i].getBounds2D();
            // Empty cells are exempt, since their bounds can lie anywhere.
            assertTrue(algorithm + " cell " + i + " outside", a == 0 || GROWN.contains(b));
            // Zero and negative weights must give area exactly 0 and are left out of the ratio and
            // overlap checks.
            if (weights[i] <= 0) {
                assertEquals(0, a, 0);
                continue;
            }
            double share = a / weights[i];
            if (ratio < 0) {
                ratio = share;
            }
            // The allowed error scales with the ratio, so the tolerance is relative.
            assertEquals(algorithm + " cell " + i, ratio, share, ratio * tolerance);
            // Compares each cell only with earlier ones, so every pair is tested once.
            for (int j = 0; j < i; j++) {
                Area overlap = new Area(cells[i]);
                overlap.intersect(new Area(cells[j]));
                assertEquals(algorithm + " overlap " + i + "/" + j, 0, area(overlap), 1e-6);
            }
        }
        if (tiles) {
            // The covered total must equal the parent area 60000 within a relative 1e-6.
            assertEquals(algorithm.toString(), PARENT.getWidth() * PARENT.getHeight(), covered, 1e-6 * covered);
        }
    }

    /** The area of a polygonal shape (shoelace over each closed outline). */
    private static double area(Shape shape) {
        double area = 0;
        double[] c = new double[6];
        double[] start = new double[2];
        double[] last = new double[2];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // A close segment adds the edge back to the outline's first point.
            double[] p = type == PathIterator.SEG_CLOSE ? start : new double[] {c[0], c[1]};
            if (type == PathIterator.SEG_MOVETO) {
                start = p;
            } else {
                // Adds the cross product of the edge from the previous point; a move starts a new
                // outline without adding an edge.
                area += last[0] * p[1] - p[0] * last[1];
            }
            last = p;
        }
        // The sign depends on winding, so the absolute half sum is taken; outlines wound opposite
        // ways subtract, as holes do.
        return Math.abs(area / 2);
    }
}
