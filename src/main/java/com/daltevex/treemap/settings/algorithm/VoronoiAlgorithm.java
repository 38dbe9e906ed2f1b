package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Weighted Voronoi layout: the cells of a power diagram clipped to the parent polygon. Lloyd steps
 * first spread the sites; damped Newton steps on the weights then bring every cell's area within
 * 0.01 % of its target (or stop after an iteration limit). Curved parents are flattened; only the
 * parent's first outline is used, and it should be convex (as rectangles and Voronoi cells are).
 */
final class VoronoiAlgorithm extends AbstractAlgorithm {

    private static final int LLOYD_ITERATIONS = 20;
    private static final int NEWTON_ITERATIONS = 50;
    private static final double TOLERANCE = 1e-4;

    VoronoiAlgorithm() {
        super("Voronoi");
    }

    void layout(Shape parent, double[] areas, Shape[] cells) {
        List<double[]> outline = outline(parent);
        double parentArea = area(outline);
        int m = 0;
        double sum = 0;
        for (double a : areas) {
            m += a > 0 ? 1 : 0;
            sum += a;
        }
        int[] index = new int[m];
        double[] target = new double[m];
        for (int i = 0, k = 0; i < areas.length; i++) {
            if (areas[i] > 0) {
                index[k] = i;
                target[k++] = areas[i] / sum * parentArea;
            }
        }
        if (m == 1 || parentArea == 0) {
            for (int k = 0; k < m; k++) {
                cells[index[k]] = k == 0 ? parent : new Rectangle2D.Double(0, 0, 0, 0);
            }
            return;
        }
        double[][] sites = initialSites(parent, outline, m);
        double[] weights = new double[m];
        List<List<double[]>> polygons = diagram(outline, sites, weights);
        // Phase 1: Lloyd steps (sites to their cells' centroids) spread the sites evenly.
        for (int iteration = 0; iteration < LLOYD_ITERATIONS; iteration++) {
            for (int k = 0; k < m; k++) {
                List<double[]> polygon = polygons.get(k);
                double a = area(polygon);
                if (a > 0) {
                    sites[k] = centroid(polygon, a);
                }
            }
            polygons = diagram(outline, sites, weights);
        }
        // Phase 2: damped Newton steps on the weights alone (sites fixed). A step is halved until
        // the total area error drops and no cell falls below a floor.
        double[] sizes = areas(polygons);
        double misfit = misfit(sizes, target);
        double floor = Double.MAX_VALUE;
        for (int k = 0; k < m; k++) {
            floor = Math.min(floor, Math.min(sizes[k], target[k]) / 2);
        }
        for (int iteration = 0; iteration < NEWTON_ITERATIONS && !fits(sizes, target); iteration++) {
            double[] step = newtonStep(polygons, sites, sizes, target);
            boolean improved = false;
            for (double tau = 1; tau > 1e-4 && !improved; tau /= 2) {
                double[] trial = new double[m];
                for (int k = 0; k < m; k++) {
                    trial[k] = weights[k] + tau * step[k];
                }
                List<List<double[]>> trialPolygons = diagram(outline, sites, trial);
                double[] trialSizes = areas(trialPolygons);
                double trialMisfit = misfit(trialSizes, target);
                double min = Double.MAX_VALUE;
                for (double a : trialSizes) {
                    min = Math.min(min, a);
                }
                if (min >= floor && trialMisfit < misfit) {
                    weights = trial;
                    polygons = trialPolygons;
                    sizes = trialSizes;
                    misfit = trialMisfit;
                    improved = true;
                }
            }
            if (!improved) {
                break;
            }
        }
        for (int k = 0; k < m; k++) {
            cells[index[k]] = toShape(polygons.get(k));
        }
    }

    private static double[] areas(List<List<double[]>> polygons) {
        double[] areas = new double[polygons.size()];
        for (int k = 0; k < areas.length; k++) {
            areas[k] = area(polygons.get(k));
        }
        return areas;
    }

    /** True when every area is within the tolerance of its target. */
    private static boolean fits(double[] areas, double[] target) {
        for (int k = 0; k < areas.length; k++) {
            if (Math.abs(areas[k] - target[k]) > TOLERANCE * target[k]) {
                return false;
            }
        }
        return true;
    }

    private static double misfit(double[] areas, double[] target) {
        double misfit = 0;
        for (int k = 0; k < areas.length; k++) {
            misfit += Math.abs(areas[k] - target[k]);
        }
        return misfit;
    }

    /**
     * Solves J x = target - areas by conjugate gradients, where J is the Jacobian of the cell
     * areas in the weights: raising w_i by d moves the edge shared with j by d / (2 |p_i - p_j|).
     */
    private static double[] newtonStep(List<List<double[]>> polygons, double[][] sites, double[] areas, double[] target) {
        int m = sites.length;
        List<double[]> edges = new ArrayList<double[]>();
        for (int i = 0; i < m; i++) {
            List<double[]> polygon = polygons.get(i);
            for (int v = 0, n = polygon.size(); v < n; v++) {
                double[] p = polygon.get(v);
                int j = (int) p[2];
                if (j >= 0) {
                    double length = Math.sqrt(distance2(p, polygon.get((v + 1) % n)));
                    // each shared edge is seen from both cells, so each side adds half
                    edges.add(new double[] {i, j, length / (4 * Math.sqrt(distance2(sites[i], sites[j])))});
                }
            }
        }
        double[] r = new double[m];
        double mean = 0;
        for (int k = 0; k < m; k++) {
            r[k] = target[k] - areas[k];
            mean += r[k] / m;
        }
        for (int k = 0; k < m; k++) {
            r[k] -= mean;
        }
        double[] x = new double[m];
        double[] d = r.clone();
        double rr = dot(r, r);
        double stop = rr * 1e-20;
        for (int iteration = 0; iteration < 2 * m && rr > stop; iteration++) {
            double[] jd = new double[m];
            for (double[] e : edges) {
                int i = (int) e[0];
                int j = (int) e[1];
                double f = e[2] * (d[i] - d[j]);
                jd[i] += f;
                jd[j] -= f;
            }
            double dJd = dot(d, jd);
            if (dJd <= 0) {
                break;
            }
            double alpha = rr / dJd;
            for (int k = 0; k < m; k++) {
                x[k] += alpha * d[k];
                r[k] -= alpha * jd[k];
            }
            double next = dot(r, r);
            for (int k = 0; k < m; k++) {
                d[k] = r[k] + next / rr * d[k];
            }
            rr = next;
        }
        return x;
    }

    private static double dot(double[] a, double[] b) {
        double s = 0;
        for (int k = 0; k < a.length; k++) {
            s += a[k] * b[k];
        }
        return s;
    }

    private static double[][] initialSites(Shape parent, List<double[]> outline, int m) {
        Rectangle2D b = parent.getBounds2D();
        Shape path = toShape(outline);
        Random random = new Random(m);
        double[][] sites = new double[m][];
        for (int k = 0; k < m; k++) {
            double[] p;
            int tries = 0;
            do {
                p = new double[] {b.getX() + random.nextDouble() * b.getWidth(), b.getY() + random.nextDouble() * b.getHeight()};
            } while (!path.contains(p[0], p[1]) && ++tries < 1000);
            sites[k] = p;
        }
        return sites;
    }

    /** The power cells: x belongs to site i where |x - p_i|^2 - w_i is smallest. */
    private static List<List<double[]>> diagram(List<double[]> outline, double[][] sites, double[] weights) {
        List<List<double[]>> polygons = new ArrayList<List<double[]>>();
        for (int i = 0; i < sites.length; i++) {
            List<double[]> polygon = outline;
            double[] p = sites[i];
            for (int j = 0; j < sites.length && !polygon.isEmpty(); j++) {
                if (j != i) {
                    double[] q = sites[j];
                    // 2 x.(q - p) <= |q|^2 - |p|^2 - w_j + w_i
                    polygon = clip(polygon, 2 * (q[0] - p[0]), 2 * (q[1] - p[1]),
                            q[0] * q[0] + q[1] * q[1] - p[0] * p[0] - p[1] * p[1] - weights[j] + weights[i], j);
                }
            }
            polygons.add(polygon);
        }
        return polygons;
    }

    /**
     * Keeps the part of the polygon where a*x + b*y <= c. A vertex is {x, y, label}, the label
     * naming the neighbour site across the edge that starts at the vertex (-1 for the outline).
     */
    private static List<double[]> clip(List<double[]> polygon, double a, double b, double c, int label) {
        List<double[]> result = new ArrayList<double[]>();
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            double[] s = polygon.get(i);
            double[] e = polygon.get((i + 1) % n);
            double fs = a * s[0] + b * s[1] - c;
            double fe = a * e[0] + b * e[1] - c;
            if (fs <= 0) {
                result.add(s);
            }
            if (fs < 0 && fe > 0 || fs > 0 && fe < 0) {
                double t = fs / (fs - fe);
                result.add(new double[] {s[0] + t * (e[0] - s[0]), s[1] + t * (e[1] - s[1]), fs < 0 ? label : s[2]});
            }
        }
        return result.size() < 3 ? new ArrayList<double[]>() : result;
    }

    private static List<double[]> outline(Shape shape) {
        List<double[]> points = new ArrayList<double[]>();
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE || type == PathIterator.SEG_MOVETO && !points.isEmpty()) {
                break;
            }
            points.add(new double[] {c[0], c[1], -1});
        }
        if (area(points) < 0) {
            Collections.reverse(points);
        }
        return points;
    }

    /** Signed area (shoelace); positive for the outline's orientation. */
    static double area(List<double[]> polygon) {
        double a = 0;
        for (int i = 0, n = polygon.size(); i < n; i++) {
            double[] p = polygon.get(i);
            double[] q = polygon.get((i + 1) % n);
            a += p[0] * q[1] - q[0] * p[1];
        }
        return a / 2;
    }

    private static double[] centroid(List<double[]> polygon, double signedArea) {
        double x = 0;
        double y = 0;
        for (int i = 0, n = polygon.size(); i < n; i++) {
            double[] p = polygon.get(i);
            double[] q = polygon.get((i + 1) % n);
            double f = p[0] * q[1] - q[0] * p[1];
            x += (p[0] + q[0]) * f;
            y += (p[1] + q[1]) * f;
        }
        return new double[] {x / (6 * signedArea), y / (6 * signedArea)};
    }

    private static double distance2(double[] p, double[] q) {
        return (p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]);
    }

    private static Shape toShape(List<double[]> polygon) {
        if (polygon.isEmpty()) {
            return new Rectangle2D.Double(0, 0, 0, 0);
        }
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < polygon.size(); i++) {
            double[] p = polygon.get(i);
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        path.closePath();
        return path;
    }
}
