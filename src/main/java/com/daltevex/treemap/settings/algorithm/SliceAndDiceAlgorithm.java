/*
 * Cuts the parent's bounding box into strips along its longer side, one per positive area, each
 * strip as thick as the shorter side.
 */
package com.daltevex.treemap.settings.algorithm;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Slice and dice: slices the parent's bounds along its longer side, so that nested levels
 * alternate direction.
 */
final class SliceAndDiceAlgorithm extends AbstractAlgorithm {

    SliceAndDiceAlgorithm() {
        super("Slice and Dice");
    }

    void layout(Shape parent, double[] areas, Shape[] cells) {
        Rectangle2D b = parent.getBounds2D();
        // Ties go horizontal, so a square parent is cut into vertical strips.
        boolean horizontal = b.getWidth() >= b.getHeight();
        double side = horizontal ? b.getHeight() : b.getWidth();
        double length = horizontal ? b.getWidth() : b.getHeight();
        double pos = 0;
        for (int i = 0; i < areas.length; i++) {
            if (areas[i] > 0) {
                // The last positive area takes whatever length remains, so rounding never leaves a
                // gap. For example, 100×50 with areas 2000 and 3000 gives len 40, then 100 − 40 =
                // 60.
                double len = SquarifiedAlgorithm.next(areas, i + 1) >= areas.length ? length - pos : areas[i] / side;
                cells[i] = horizontal ? new Rectangle2D.Double(b.getX() + pos, b.getY(), len, side)
                        : new Rectangle2D.Double(b.getX(), b.getY() + pos, side, len);
                pos += len;
            }
        }
    }
}
