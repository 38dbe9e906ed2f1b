/*
 * Holds the size scales as an enum whose constants each supply an apply function; weight turns
 * null, NaN and non-positive values into 0 before applying it. The singleton exposes the constants
 * as an unmodifiable list, and get looks a scale up by its display name through Names.
 */
package com.daltevex.treemap.settings.scale;

import com.daltevex.treemap.settings.Names;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The scales: Linear (default), Square Root and Logarithmic ({@code log10(1 + v)}).
 */
public final class ScaleFactory {

    private static final ScaleFactory INSTANCE = new ScaleFactory();

    /**
     * The list follows enum declaration order, so that order is the order in which the scales are
     * offered.
     */
    private final List<Scale> scales = Collections.unmodifiableList(Arrays.<Scale>asList(Entry.values()));

    private ScaleFactory() {
    }

    public static ScaleFactory getInstance() {
        return INSTANCE;
    }

    public List<Scale> getScales() {
        return scales;
    }

    /** Returns the scale of that name, or the default; never null. */
    public Scale get(String name) {
        return Names.get(scales, name);
    }

    private enum Entry implements Scale {
        LINEAR("Linear") {
            double apply(double v) {
                return v;
            }
        },
        SQUARE_ROOT("Square Root") {
            double apply(double v) {
                return Math.sqrt(v);
            }
        },
        LOGARITHMIC("Logarithmic") {
            double apply(double v) {
                // Adding 1 keeps the result positive for every v > 0; for example, v = 9 gives 1
                // and v = 99 gives 2.
                return Math.log10(1 + v);
            }
        };

        private final String name;

        Entry(String name) {
            this.name = name;
        }

        abstract double apply(double v);

        public double weight(Number value) {
            // Null becomes 0, so null, zero and negative values all skip apply and weigh 0.
            double v = value == null ? 0 : value.doubleValue();
            // NaN fails the test too
            return v > 0 ? apply(v) : 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
