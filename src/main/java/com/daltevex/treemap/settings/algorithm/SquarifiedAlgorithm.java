package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Squarified layout: rows along the shorter side, each row grown while its worst aspect ratio
 * improves. Works on the parent's bounds.
 */
final class SquarifiedAlgorithm extends AbstractAlgorithm {

    SquarifiedAlgorithm() {
        super("Squarified");
    }

    void layout(Shape parent, double[] areas, Shape[] cells) {
        Rectangle2D b = parent.getBounds2D();
        double x = b.getX();
        double y = b.getY();
        double w = b.getWidth();
        double h = b.getHeight();
        int i = next(areas, 0);
        while (i < areas.length) {
            double side = Math.min(w, h);
            double sum = areas[i];
            double min = sum;
            double max = sum;
            int end = next(areas, i + 1);
            while (end < areas.length) {
                double a = areas[end];
                if (worst(sum + a, Math.min(min, a), Math.max(max, a), side) > worst(sum, min, max, side)) {
                    break;
                }
                sum += a;
                min = Math.min(min, a);
                max = Math.max(max, a);
                end = next(areas, end + 1);
            }
            boolean last = end >= areas.length;
            // The row takes a strip across the shorter side; the last row takes what is left.
            double thick = last ? (w >= h ? w : h) : sum / side;
            double pos = 0;
            for (int k = i; k < end; k = next(areas, k + 1)) {
                double len = areas[k] / sum * side;
                if (next(areas, k + 1) >= end) {
                    len = side - pos;
                }
                cells[k] = w >= h ? new Rectangle2D.Double(x, y + pos, thick, len) : new Rectangle2D.Double(x + pos, y, len, thick);
                pos += len;
            }
            if (w >= h) {
                x += thick;
                w -= thick;
            } else {
                y += thick;
                h -= thick;
            }
            i = end;
        }
    }

    private static double worst(double sum, double min, double max, double side) {
        double s2 = side * side;
        return Math.max(s2 * max / (sum * sum), sum * sum / (s2 * min));
    }

    /** Returns the first index from {@code i} on with a positive area. */
    static int next(double[] areas, int i) {
        while (i < areas.length && areas[i] == 0) {
            i++;
        }
        return i;
    }
}
