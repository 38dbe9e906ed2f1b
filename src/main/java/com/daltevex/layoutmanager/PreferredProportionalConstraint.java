package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The child keeps its preferred size along the layout's axis.
 */
public class PreferredProportionalConstraint extends ProportionalConstraint {

    public PreferredProportionalConstraint(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    int base(Component c, boolean vertical) {
        return along(c.getPreferredSize(), vertical);
    }
}
