package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The child gets exactly the given size along the layout's axis.
 */
public class FixedProportionalConstraint extends ProportionalConstraint {

    private final int size;

    public FixedProportionalConstraint(int size, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.size = size;
    }

    int base(Component c, boolean vertical) {
        return size;
    }
}
