package com.daltevex.treemap.model;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * A node of a tree map model: the root, a group, or the leaf of one table row.
 * Equality is identity.
 */
public abstract class AbstractMTreeMapNode extends AbstractTreeMapNode {

    @Override
    public AbstractMTreeMapNode getParent() {
        return (AbstractMTreeMapNode) parent;
    }

    /** True exactly for the node of a table row. */
    @Override
    public boolean isLeaf() {
        return getRow() >= 0;
    }

    /** The table row of a leaf, -1 for the root and groups. */
    public abstract int getRow();

    /** The text shown for the node: the group value, or the leaf's label variables. */
    public abstract String getLabelName();

    /** The value of table column {@code column} aggregated over the node's leaves, or null. */
    public abstract Object getAggregateValue(int column);

    /**
     * The minimal enclosing circle of the leaves' (x, y) points, each axis scaled by its variable's
     * range over the table; in data coordinates an axis-aligned ellipse. Null without points.
     */
    public Ellipse2D getMEC(TreeMapVariable x, TreeMapVariable y) {
        final List<Point2D> points = getPoints(x, y);
        if (points.isEmpty()) {
            return null;
        }
        final double sx = range(x);
        final double sy = range(y);
        for (Point2D p : points) {
            p.setLocation(p.getX() / sx, p.getY() / sy);
        }
        Collections.shuffle(points, new Random(1));
        // Iterative Welzl: grow the circle whenever a point falls outside
        double[] c = circle(points.get(0), points.get(0));
        for (int i = 1; i < points.size(); i++) {
            final Point2D p = points.get(i);
            if (inside(c, p)) {
                continue;
            }
            c = circle(p, p);
            for (int j = 0; j < i; j++) {
                final Point2D q = points.get(j);
                if (inside(c, q)) {
                    continue;
                }
                c = circle(p, q);
                for (int k = 0; k < j; k++) {
                    final Point2D r = points.get(k);
                    if (!inside(c, r)) {
                        c = circle(p, q, r);
                    }
                }
            }
        }
        return new Ellipse2D.Double((c[0] - c[2]) * sx, (c[1] - c[2]) * sy, 2 * c[2] * sx, 2 * c[2] * sy);
    }

    /** The variable's value range over the whole table, 1 when it has none. */
    private static double range(TreeMapVariable v) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int row = 0; row < v.getRowCount(); row++) {
            final double value = number(v.getValue(row));
            if (!Double.isNaN(value)) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        return max > min ? max - min : 1;
    }

    /** The convex hull of the leaves' (x, y) points as a closed polygon; empty without points. */
    public Path2D getCH(TreeMapVariable x, TreeMapVariable y) {
        final List<Point2D> points = getPoints(x, y);
        final Path2D path = new Path2D.Double();
        if (points.isEmpty()) {
            return path;
        }
        Collections.sort(points, new Comparator<Point2D>() {
            public int compare(Point2D a, Point2D b) {
                return a.getX() != b.getX() ? Double.compare(a.getX(), b.getX()) : Double.compare(a.getY(), b.getY());
            }
        });
        // Monotone chain: lower then upper hull
        final int n = points.size();
        final Point2D[] hull = new Point2D[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], points.get(i)) <= 0) {
                k--;
            }
            hull[k++] = points.get(i);
        }
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(hull[k - 2], hull[k - 1], points.get(i)) <= 0) {
                k--;
            }
            hull[k++] = points.get(i);
        }
        path.moveTo(hull[0].getX(), hull[0].getY());
        for (int i = 1; i < Math.max(1, k - 1); i++) {
            path.lineTo(hull[i].getX(), hull[i].getY());
        }
        path.closePath();
        return path;
    }

    @Override
    public String toString() {
        return getLabelName();
    }

    private List<Point2D> getPoints(TreeMapVariable x, TreeMapVariable y) {
        final List<Point2D> points = new ArrayList<Point2D>();
        if (x != null && y != null) {
            addPoints(this, x, y, points);
        }
        return points;
    }

    private static void addPoints(AbstractTreeMapNode node, TreeMapVariable x, TreeMapVariable y, List<Point2D> points) {
        if (node.isLeaf()) {
            final int row = ((AbstractMTreeMapNode) node).getRow();
            final double px = number(x.getValue(row));
            final double py = number(y.getValue(row));
            if (!Double.isNaN(px) && !Double.isNaN(py)) {
                points.add(new Point2D.Double(px, py));
            }
        } else {
            for (AbstractTreeMapNode child : node.children) {
                addPoints(child, x, y, points);
            }
        }
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value instanceof Date ? ((Date) value).getTime() : Double.NaN;
    }

    private static double cross(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    private static boolean inside(double[] c, Point2D p) {
        return p.distance(c[0], c[1]) <= c[2] * (1 + 1e-9) + 1e-12;
    }

    private static double[] circle(Point2D a, Point2D b) {
        return new double[] {(a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2, a.distance(b) / 2};
    }

    private static double[] circle(Point2D a, Point2D b, Point2D c) {
        final double bx = b.getX() - a.getX();
        final double by = b.getY() - a.getY();
        final double cx = c.getX() - a.getX();
        final double cy = c.getY() - a.getY();
        final double d = 2 * (bx * cy - by * cx);
        if (d == 0) {
            // Collinear: the circle over the two farthest points
            final double[] ab = circle(a, b);
            final double[] ac = circle(a, c);
            final double[] bc = circle(b, c);
            return ab[2] >= ac[2] ? (ab[2] >= bc[2] ? ab : bc) : (ac[2] >= bc[2] ? ac : bc);
        }
        final double ux = (cy * (bx * bx + by * by) - by * (cx * cx + cy * cy)) / d;
        final double uy = (bx * (cx * cx + cy * cy) - cx * (bx * bx + by * by)) / d;
        return new double[] {a.getX() + ux, a.getY() + uy, Math.hypot(ux, uy)};
    }
}
