package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Strip layout: horizontal strips filled left to right in order, each strip grown while the
 * average aspect ratio of its cells improves. Works on the parent's bounds.
 */
final class StripAlgorithm extends AbstractAlgorithm {

    StripAlgorithm() {
        super("Strip");
    }

    void layout(Shape parent, double[] areas, Shape[] cells) {
        Rectangle2D b = parent.getBounds2D();
        double width = b.getWidth();
        double y = b.getY();
        int i = SquarifiedAlgorithm.next(areas, 0);
        while (i < areas.length) {
            double sum = areas[i];
            int end = SquarifiedAlgorithm.next(areas, i + 1);
            while (end < areas.length && aspect(areas, i, end + 1, sum + areas[end], width) <= aspect(areas, i, end, sum, width)) {
                sum += areas[end];
                end = SquarifiedAlgorithm.next(areas, end + 1);
            }
            double h = end >= areas.length ? b.getMaxY() - y : sum / width;
            double x = b.getX();
            for (int k = i; k < end; k = SquarifiedAlgorithm.next(areas, k + 1)) {
                double w = SquarifiedAlgorithm.next(areas, k + 1) >= end ? b.getMaxX() - x : areas[k] / sum * width;
                cells[k] = new Rectangle2D.Double(x, y, w, h);
                x += w;
            }
            y += h;
            i = end;
        }
    }

    /** The average aspect ratio of the cells from..to (exclusive) in a strip of total {@code sum}. */
    private static double aspect(double[] areas, int from, int to, double sum, double width) {
        double h = sum / width;
        double total = 0;
        int n = 0;
        for (int k = from; k < to; k++) {
            if (areas[k] > 0) {
                double w = areas[k] / h;
                total += Math.max(w / h, h / w);
                n++;
            }
        }
        return total / n;
    }
}
