package com.daltevex.layoutmanager;

import java.awt.Component;
import java.awt.Insets;

/**
 * How a proportional layout sizes one child along its axis, with insets around the child.
 */
public abstract class ProportionalConstraint {

    final Insets insets;

    ProportionalConstraint(int top, int left, int bottom, int right) {
        insets = new Insets(top, left, bottom, right);
    }

    /** The child's size along the axis before the leftover space is shared. */
    abstract int base(Component c, boolean vertical);

    /** The child's share in a preferred layout size. */
    int preferred(Component c, boolean vertical) {
        return base(c, vertical);
    }

    /** True if the child takes a share of the leftover space. */
    boolean stretches() {
        return false;
    }

    static int along(java.awt.Dimension d, boolean vertical) {
        return vertical ? d.height : d.width;
    }
}
