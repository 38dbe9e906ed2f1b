/*
 * Lays out a container's visible children in a row or column: each child's constraint gives a base
 * size along the axis, and the space left after all bases and insets is shared among the
 * stretching children. layoutContainer works in two passes: the first adds up the bases, the
 * second places the children in order with their shares. size adds up the same contributions to
 * answer preferred and minimum size queries. Constraints are kept per component in a map; a child
 * without an entry uses DEFAULT.
 */
package com.daltevex.layoutmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stacks the visible children along one axis in the order they were added; each fills the other
 * axis. Fixed children get their size, preferred ones their preferred size, and minimum ones
 * their minimum size plus an equal share of what is left. A child added without a constraint
 * counts as preferred with no insets.
 */
public abstract class ProportionalLayoutManager implements LayoutManager2 {

    /**
     * One instance is shared by every child without its own constraint.
     */
    private static final ProportionalConstraint DEFAULT = new PreferredProportionalConstraint(0, 0, 0, 0);

    private final boolean vertical;
    private final Map<Component, ProportionalConstraint> constraints = new HashMap<Component, ProportionalConstraint>();

    ProportionalLayoutManager(boolean vertical) {
        this.vertical = vertical;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        // Any other constraint, null included, changes nothing, so an earlier entry for the
        // component stays.
        if (constraint instanceof ProportionalConstraint) {
            constraints.put(comp, (ProportionalConstraint) constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private ProportionalConstraint constraint(Component c) {
        final ProportionalConstraint pc = constraints.get(c);
        return pc == null ? DEFAULT : pc;
    }

    /** Insets before and after the child along the axis, and across it. */
    private int alongInsets(Insets i) {
        return vertical ? i.top + i.bottom : i.left + i.right;
    }

    private int acrossInsets(Insets i) {
        return vertical ? i.left + i.right : i.top + i.bottom;
    }

    public void layoutContainer(Container parent) {
        final Insets pi = parent.getInsets();
        // Can be negative when the parent is smaller than its own insets.
        final int length = (vertical ? parent.getHeight() : parent.getWidth()) - alongInsets(pi);
        final int across = (vertical ? parent.getWidth() : parent.getHeight()) - acrossInsets(pi);
        final Component[] children = parent.getComponents();
        final int[] sizes = new int[children.length];
        int left = length;
        int stretching = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].isVisible()) {
                final ProportionalConstraint pc = constraint(children[i]);
                sizes[i] = pc.base(children[i], vertical);
                // left goes negative when the bases and insets exceed the space; then no child
                // stretches and the last children run past the end.
                left -= sizes[i] + alongInsets(pc.insets);
                stretching += pc.stretches() ? 1 : 0;
            }
        }
        int pos = vertical ? pi.top : pi.left;
        for (int i = 0; i < children.length; i++) {
            final Component c = children[i];
            if (!c.isVisible()) {
                continue;
            }
            final ProportionalConstraint pc = constraint(c);
            // Each share is taken from what is still left: 10 pixels over three stretching
            // children give 10/3 = 3, then 7/2 = 3, then the last 4.
            if (pc.stretches() && left > 0) {
                // The last stretching child also takes the rounding remainder.
                final int share = stretching == 1 ? left : left / stretching;
                sizes[i] += share;
                left -= share;
                stretching--;
            }
            final Insets ci = pc.insets;
            // Clamped so that a child whose insets exceed the space gets zero rather than a
            // negative size.
            final int w = Math.max(0, across - acrossInsets(ci));
            if (vertical) {
                c.setBounds(pi.left + ci.left, pos + ci.top, w, sizes[i]);
            } else {
                c.setBounds(pos + ci.left, pi.top + ci.top, sizes[i], w);
            }
            // Advancing past both along insets makes the next child start after this child's
            // trailing inset.
            pos += sizes[i] + alongInsets(ci);
        }
    }

    private Dimension size(Container parent, boolean preferred) {
        int length = 0;
        int across = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                final ProportionalConstraint pc = constraint(c);
                // Minimum constraints count their preferred size here but their minimum size when
                // laid out, so the preferred length can exceed the sum of the layout's bases.
                length += (preferred ? pc.preferred(c, vertical) : pc.base(c, vertical)) + alongInsets(pc.insets);
                final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                // The across size is the largest child's size plus its own insets, not a sum.
                across = Math.max(across, (vertical ? d.width : d.height) + acrossInsets(pc.insets));
            }
        }
        final Insets pi = parent.getInsets();
        length += alongInsets(pi);
        across += acrossInsets(pi);
        return vertical ? new Dimension(across, length) : new Dimension(length, across);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
