package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The child gets at least its minimum size along the layout's axis plus an equal share, with the
 * other such children, of the space left over.
 */
public class MinimumProportionalConstraint extends ProportionalConstraint {

    public MinimumProportionalConstraint(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    int base(Component c, boolean vertical) {
        return along(c.getMinimumSize(), vertical);
    }

    int preferred(Component c, boolean vertical) {
        return along(c.getPreferredSize(), vertical);
    }

    boolean stretches() {
        return true;
    }
}
