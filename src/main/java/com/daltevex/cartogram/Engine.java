package com.daltevex.cartogram;

import com.daltevex.data.table.column.Column;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.selection.SingleSelection;
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.GeometryTransformer;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Diffusion cartogram: resizes the regions of a map so that each area follows the selected size
 * column while the total area stays the same. The density (target area over current area, 1 outside
 * the regions) is laid on a grid over the padded map, blurred, and left to diffuse until it is even;
 * every vertex flows with the velocity -grad(rho)/rho, so shared borders move alike and stay joined.
 * A pass is repeated until the mean area error is below 1%.
 */
public class Engine {
    /** A hook between the engine and its caller; the engine asks nothing of it yet. */
    public interface Worker {
    }

    private static final int CELLS = 128; // grid cells across the larger side of the map
    private static final int PASSES = 8;
    private static final int STEPS = 3000;

    private final GeoModel input;
    private final SingleSelection<Column> sizeColumn;
    private final JTextArea log;
    private double sigma = 0.1;
    private GeoModel output;

    // The grid of the current pass: nodes at (x0 + i * h, y0 + j * h), stored row by row
    private int nx;
    private int ny;
    private double x0;
    private double y0;
    private double h;
    private double[] rho;
    private double[] vx;
    private double[] vy;

    /**
     * Stores the arguments; nothing is computed (nor is Swing touched) until {@link #run()}. Progress
     * lines go to the log (may be null); the worker hook is not needed yet.
     */
    public Engine(final GeoModel input, final SingleSelection<Column> sizeColumn, final JTextArea log, final Worker worker) {
        this.input = input;
        this.sizeColumn = sizeColumn;
        this.log = log;
        this.output = input;
    }

    /** The blur width of the density, as a fraction of the larger side of the map. */
    public void setSigma(final double sigma) {
        this.sigma = sigma;
    }

    /** The result: the cartogram, or the input when there was nothing to do or it failed. */
    public GeoModel getOutputMap() {
        return output;
    }

    public void run() {
        final long start = System.currentTimeMillis();
        output = input;
        try {
            final Column column = sizeColumn.getSelected();
            if (column == null) {
                log("No size variable: the map stays as it is.");
                return;
            }
            final int n = input.getRowCount();
            final double[] area = new double[n];
            final double[] value = new double[n];
            double total = 0;
            double validArea = 0;
            double validValue = 0;
            int regions = 0;
            for (int r = 0; r < n; r++) {
                final Geometry g = input.getGeometry(r);
                if ((g instanceof Polygon || g instanceof MultiPolygon) && g.getArea() > 0) {
                    area[r] = g.getArea();
                    total += area[r];
                    regions++;
                    final Object v = column.getValue(r);
                    value[r] = v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
                    if (value[r] >= 0 && !Double.isInfinite(value[r])) {
                        validArea += area[r];
                        validValue += value[r];
                    } else {
                        value[r] = Double.NaN;
                    }
                }
            }
            log("Cartogram on " + column.getName() + ": " + regions + " regions");
            if (validValue <= 0) {
                log("No positive sizes: the map stays as it is.");
                return;
            }
            // A region without a valid size keeps the mean density; targets keep the total area
            double sum = 0;
            for (int r = 0; r < n; r++) {
                if (area[r] > 0 && Double.isNaN(value[r])) {
                    value[r] = area[r] * validValue / validArea;
                }
                sum += area[r] > 0 ? value[r] : 0;
            }
            final double[] target = new double[n];
            final Geometry[] geometries = new Geometry[n];
            final double tol = Math.max(input.getBounds().getWidth(), input.getBounds().getHeight()) / CELLS;
            for (int r = 0; r < n; r++) {
                target[r] = area[r] > 0 ? total * value[r] / sum : 0;
                final Geometry g = input.getGeometry(r);
                // Densified copies, so that long edges can bend
                geometries[r] = g == null ? null : densify(g, tol);
            }
            double error = error(geometries, area, target, total);
            log(String.format("start: mean area error %.1f%%", 100 * error));
            double s = sigma;
            for (int pass = 1; pass <= PASSES && error > 0.01; pass++) {
                flow(geometries, area, target, s);
                s /= 4;
                error = error(geometries, area, target, total);
                log(String.format("pass %d: mean area error %.1f%%", pass, 100 * error));
            }
            output = new SimpleGeoModel(input, geometries);
            log("done in " + (System.currentTimeMillis() - start) + " ms");
        } catch (RuntimeException e) {
            output = input;
            log("Cartogram failed: " + e);
        }
    }

    /** Sum of the area differences from the targets, relative to the total area. */
    private static double error(final Geometry[] geometries, final double[] area, final double[] target, final double total) {
        double e = 0;
        for (int r = 0; r < geometries.length; r++) {
            e += area[r] > 0 ? Math.abs(geometries[r].getArea() - target[r]) : 0;
        }
        return e / total;
    }

    /** One diffusion pass, moving the geometries in place. */
    private void flow(final Geometry[] geometries, final double[] area, final double[] target, final double blur) {
        final Envelope env = new Envelope();
        for (Geometry g : geometries) {
            if (g != null) {
                env.expandToInclude(g.getEnvelopeInternal());
            }
        }
        final double side = Math.max(env.getWidth(), env.getHeight());
        final double pad = side / 4;
        h = side / CELLS;
        x0 = env.getMinX() - pad;
        y0 = env.getMinY() - pad;
        nx = (int) Math.ceil((env.getWidth() + 2 * pad) / h) + 1;
        ny = (int) Math.ceil((env.getHeight() + 2 * pad) / h) + 1;
        rho = new double[nx * ny];
        vx = new double[nx * ny];
        vy = new double[nx * ny];
        Arrays.fill(rho, 1.0);
        final ShapeWriter writer = new ShapeWriter();
        for (int r = 0; r < geometries.length; r++) {
            final double a = area[r] > 0 ? geometries[r].getArea() : 0;
            if (a <= 0) {
                continue;
            }
            final double density = Math.max(target[r] / a, 1e-3);
            // A path: the writer's shape of a multi-geometry cannot tell what it contains
            final Shape shape = new Path2D.Double(writer.toShape(geometries[r]));
            final Envelope e = geometries[r].getEnvelopeInternal();
            for (int j = (int) Math.ceil((e.getMinY() - y0) / h); j <= (e.getMaxY() - y0) / h; j++) {
                for (int i = (int) Math.ceil((e.getMinX() - x0) / h); i <= (e.getMaxX() - x0) / h; i++) {
                    if (shape.contains(x0 + i * h, y0 + j * h)) {
                        rho[j * nx + i] = density;
                    }
                }
            }
        }
        // A Gaussian blur of width b spreads like diffusion over the time b * b / 2
        final double b = blur * CELLS;
        for (int k = 0; k < 4; k++) {
            diffuse(b * b / 8);
        }
        // Flow until the rest of the way (speed over the slowest decay rate) is below 1% of a cell
        final double slowest = Math.PI * Math.PI / ((double) Math.max(nx, ny) * Math.max(nx, ny));
        final Mover mover = new Mover();
        double speed = velocity();
        for (int step = 0; step < STEPS && speed > 0.01 * slowest; step++) {
            // Implicit steps stay stable, so the step only limits how far a vertex goes at once
            mover.dt = 0.3 / speed;
            diffuse(mover.dt);
            speed = velocity();
            for (Geometry g : geometries) {
                if (g != null) {
                    g.apply(mover);
                }
            }
        }
    }

    /** One implicit diffusion step of time dt (in grid units), split into rows and then columns. */
    private void diffuse(final double dt) {
        final double[] c = new double[Math.max(nx, ny)];
        final double[] d = new double[c.length];
        for (int j = 0; j < ny; j++) {
            solve(j * nx, 1, nx, dt, c, d);
        }
        for (int i = 0; i < nx; i++) {
            solve(i, nx, ny, dt, c, d);
        }
    }

    /** Solves (1 - dt * d2/ds2) u = rho along one grid line with closed ends (Thomas algorithm). */
    private void solve(final int off, final int stride, final int n, final double dt, final double[] c, final double[] d) {
        for (int i = 0; i < n; i++) {
            final double diagonal = 1 + dt * ((i > 0 ? 1 : 0) + (i < n - 1 ? 1 : 0));
            final double m = i == 0 ? diagonal : diagonal + dt * c[i - 1];
            c[i] = -dt / m;
            d[i] = (rho[off + i * stride] + (i == 0 ? 0 : dt * d[i - 1])) / m;
        }
        for (int i = n - 1; i >= 0; i--) {
            rho[off + i * stride] = i == n - 1 ? d[i] : d[i] - c[i] * rho[off + (i + 1) * stride];
        }
    }

    /** Sets the velocity -grad(rho)/rho at every node (zero across the edges) and returns its maximum. */
    private double velocity() {
        double max = 0;
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx; i++) {
                final int k = j * nx + i;
                vx[k] = i > 0 && i < nx - 1 ? (rho[k - 1] - rho[k + 1]) / (2 * rho[k]) : 0;
                vy[k] = j > 0 && j < ny - 1 ? (rho[k - nx] - rho[k + nx]) / (2 * rho[k]) : 0;
                max = Math.max(max, vx[k] * vx[k] + vy[k] * vy[k]);
            }
        }
        return Math.sqrt(max);
    }

    /** Moves each vertex along the bilinearly interpolated velocity; equal vertices move equally. */
    private final class Mover implements CoordinateSequenceFilter {
        double dt;

        public void filter(final CoordinateSequence seq, final int index) {
            final double gx = Math.max(0, Math.min(nx - 1, (seq.getX(index) - x0) / h));
            final double gy = Math.max(0, Math.min(ny - 1, (seq.getY(index) - y0) / h));
            final int i = Math.min((int) gx, nx - 2);
            final int j = Math.min((int) gy, ny - 2);
            final double fx = gx - i;
            final double fy = gy - j;
            final int k = j * nx + i;
            seq.setOrdinate(index, 0, seq.getX(index) + dt * h * lerp(vx, k, fx, fy));
            seq.setOrdinate(index, 1, seq.getY(index) + dt * h * lerp(vy, k, fx, fy));
        }

        private double lerp(final double[] v, final int k, final double fx, final double fy) {
            return (1 - fy) * ((1 - fx) * v[k] + fx * v[k + 1]) + fy * ((1 - fx) * v[k + nx] + fx * v[k + nx + 1]);
        }

        public boolean isDone() {
            return false;
        }

        public boolean isGeometryChanged() {
            return true;
        }
    }

    /**
     * A copy of g with points added on every edge longer than tol. The points depend only on the
     * edge's two ends, not on its direction, so an edge shared by two regions gets the same ones.
     */
    private static Geometry densify(final Geometry g, final double tol) {
        return new GeometryTransformer() {
            @Override
            protected CoordinateSequence transformCoordinates(final CoordinateSequence seq, final Geometry parent) {
                final Coordinate[] in = seq.toCoordinateArray();
                final List<Coordinate> out = new ArrayList<Coordinate>();
                for (int i = 0; i < in.length; i++) {
                    if (i > 0 && parent instanceof LineString) {
                        final boolean flip = in[i - 1].compareTo(in[i]) > 0;
                        final Coordinate a = flip ? in[i] : in[i - 1];
                        final Coordinate b = flip ? in[i - 1] : in[i];
                        final int m = (int) Math.ceil(a.distance(b) / tol);
                        for (int k = 1; k < m; k++) {
                            final int t = flip ? m - k : k;
                            out.add(new Coordinate(a.x + (b.x - a.x) * t / m, a.y + (b.y - a.y) * t / m));
                        }
                    }
                    out.add(new Coordinate(in[i]));
                }
                return createCoordinateSequence(out.toArray(new Coordinate[out.size()]));
            }
        }.transform(g);
    }

    private void log(final String line) {
        if (log == null) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            log.append(line + "\n");
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    log.append(line + "\n");
                }
            });
        }
    }
}
