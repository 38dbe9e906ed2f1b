package com.daltevex.util.math.histogram;

/**
 * Counts of values in equal-width bins over a value range.
 */
public interface Histogram {

    double getMinValue();

    double getMaxValue();

    int getNumberOfBins();

    int getCountAtBin(int bin);

    /** The largest count of any bin, 0 when there are no values. */
    int getMaxCount();

    double getBinMinValue(int bin);

    double getBinMaxValue(int bin);
}
