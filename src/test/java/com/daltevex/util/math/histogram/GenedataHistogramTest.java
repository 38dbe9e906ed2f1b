/*
 * Checks equal-width binning: the bin count follows from the number of values, the maximum falls
 * into the last bin, and empty or constant input gives zero or one bin.
 */
package com.daltevex.util.math.histogram;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GenedataHistogramTest {

    @Test
    public void binsEqualWidthWithMaximumInLastBin() {
        // 8 values give 1 + log2(8) = 4 bins of width 2 over [0, 8]
        final Histogram h = new GenedataHistogram(new double[]{0, 1, 2, 2.5, 3.9, 4, 7, 8});
        assertEquals(4, h.getNumberOfBins());
        assertEquals(2, h.getBinMinValue(1), 1e-9);
        assertEquals(8, h.getBinMaxValue(3), 0);
        // Bins [0,2), [2,4), [4,6), [6,8]: 0,1 → 2; 2,2.5,3.9 → 3; 4 → 1; 7,8 → 2, so the top bin
        // is closed and holds the maximum 8.
        final int[] counts = {2, 3, 1, 2};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], h.getCountAtBin(i));
        }
        assertEquals(3, h.getMaxCount());
    }

    @Test
    public void emptyAndConstantInput() {
        final Histogram empty = new GenedataHistogram(new double[0]);
        // No values give no bins and a maximum count of 0.
        assertEquals(0, empty.getNumberOfBins());
        assertEquals(0, empty.getMaxCount());
        final Histogram same = new GenedataHistogram(new double[]{5, 5, 5});
        // Equal values span a zero range and all land in one bin.
        assertEquals(1, same.getNumberOfBins());
        assertEquals(3, same.getCountAtBin(0));
    }
}
