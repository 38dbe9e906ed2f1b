package com.daltevex.helper;

import java.awt.Component;

/**
 * Swing utilities.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Centres a component within the bounds of a reference, in the reference's coordinates.
     * A component without a size first gets its preferred size.
     */
    public static void center(Component reference, Component c) {
        if (c.getWidth() == 0 && c.getHeight() == 0) {
            c.setSize(c.getPreferredSize());
        }
        c.setLocation((reference.getWidth() - c.getWidth()) / 2, (reference.getHeight() - c.getHeight()) / 2);
    }
}
