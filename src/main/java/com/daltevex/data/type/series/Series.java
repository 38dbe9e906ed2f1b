package com.daltevex.data.type.series;

import java.util.Arrays;

/** A cell value holding a sequence of numbers, such as a price history. Immutable. */
public final class Series {

    private final double[] values;

    public Series(double[] values) {
        this.values = values.clone();
    }

    public int size() {
        return values.length;
    }

    public double getValue(int i) {
        return values[i];
    }

    /** The smallest value, NaN when the series is empty. */
    public double getMin() {
        double min = Double.NaN;
        for (double v : values) {
            min = Double.isNaN(min) || v < min ? v : min;
        }
        return min;
    }

    /** The largest value, NaN when the series is empty. */
    public double getMax() {
        double max = Double.NaN;
        for (double v : values) {
            max = Double.isNaN(max) || v > max ? v : max;
        }
        return max;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
