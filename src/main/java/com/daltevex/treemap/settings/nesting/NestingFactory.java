package com.daltevex.treemap.settings.nesting;

import com.daltevex.treemap.settings.Names;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The nestings: Header (default; a header band on top and a border elsewhere), Border (a border
 * all round) and None (children fill the group).
 */
public final class NestingFactory {

    private static final NestingFactory INSTANCE = new NestingFactory();

    private final List<Nesting> nestings = Collections.unmodifiableList(Arrays.<Nesting>asList(Entry.values()));

    private NestingFactory() {
    }

    public static NestingFactory getInstance() {
        return INSTANCE;
    }

    public List<Nesting> getNestings() {
        return nestings;
    }

    /** Returns the nesting of that name, or the default; never null. */
    public Nesting get(String name) {
        return Names.get(nestings, name);
    }

    private enum Entry implements Nesting {
        HEADER("Header"), BORDER("Border"), NONE("None");

        private final String name;

        Entry(String name) {
            this.name = name;
        }

        public Shape getChildArea(Shape group, double header, double border) {
            if (this == NONE) {
                return group;
            }
            return inset(group, this == HEADER ? Math.max(header, border) : border, border);
        }

        public boolean hasHeader() {
            return this == HEADER;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Insets a shape by {@code top} at the top and {@code side} elsewhere. */
    static Shape inset(Shape shape, double top, double side) {
        Rectangle2D b = shape.getBounds2D();
        double w = Math.max(0, b.getWidth() - 2 * side);
        double h = Math.max(0, b.getHeight() - top - side);
        Rectangle2D inner = new Rectangle2D.Double(b.getX() + Math.min(side, b.getWidth() / 2),
                b.getY() + Math.min(top, b.getHeight()), w, h);
        if (shape instanceof Rectangle2D || w == 0 || h == 0) {
            return inner;
        }
        // Other shapes: shrink onto the inner box, then keep only what lies inside the original
        AffineTransform t = new AffineTransform();
        t.translate(inner.getX(), inner.getY());
        t.scale(w / b.getWidth(), h / b.getHeight());
        t.translate(-b.getX(), -b.getY());
        Area area = new Area(t.createTransformedShape(shape));
        area.intersect(new Area(shape));
        return area;
    }
}
