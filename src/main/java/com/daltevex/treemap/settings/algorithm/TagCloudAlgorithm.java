package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Tag cloud layout: word-like boxes (three times as wide as high) with areas proportional to the
 * weights, placed largest first along a spiral from the centre so that none overlap and all lie
 * inside the parent. The boxes cover about half of the parent; when they do not fit, all shrink.
 */
final class TagCloudAlgorithm extends AbstractAlgorithm {

    private static final double ASPECT = 3;

    TagCloudAlgorithm() {
        super("Tag Cloud");
    }

    void layout(Shape parent, double[] areas, Shape[] cells) {
        final double[] a = areas;
        Rectangle2D b = parent.getBounds2D();
        Integer[] order = new Integer[areas.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer x, Integer y) {
                return Double.compare(a[y], a[x]);
            }
        });
        for (double scale = 0.5; scale > 1e-4; scale *= 0.8) {
            List<Rectangle2D> placed = new ArrayList<Rectangle2D>();
            boolean fits = true;
            for (int i : order) {
                if (areas[i] > 0) {
                    Rectangle2D box = place(parent, b, areas[i] * scale, placed);
                    if (box == null) {
                        fits = false;
                        break;
                    }
                    placed.add(box);
                    cells[i] = box;
                }
            }
            if (fits) {
                return;
            }
        }
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null || areas[i] > 0) {
                cells[i] = new Rectangle2D.Double(b.getCenterX(), b.getCenterY(), 0, 0);
            }
        }
    }

    /** Walks a spiral from the centre and returns the first free spot, or null. */
    private static Rectangle2D place(Shape parent, Rectangle2D b, double area, List<Rectangle2D> placed) {
        double w = Math.min(Math.sqrt(area * ASPECT), b.getWidth());
        double h = area / w;
        double step = Math.min(b.getWidth(), b.getHeight()) / 200;
        double limit = Math.hypot(b.getWidth(), b.getHeight()) / 2;
        for (double t = 0; t * step < limit; t += 0.1) {
            double x = b.getCenterX() + t * step * Math.cos(t) - w / 2;
            double y = b.getCenterY() + t * step * Math.sin(t) * b.getHeight() / b.getWidth() - h / 2;
            Rectangle2D box = new Rectangle2D.Double(x, y, w, h);
            if (parent.contains(box) && free(box, placed)) {
                return box;
            }
        }
        return null;
    }

    private static boolean free(Rectangle2D box, List<Rectangle2D> placed) {
        for (Rectangle2D other : placed) {
            if (other.intersects(box)) {
                return false;
            }
        }
        return true;
    }
}
