package com.daltevex.util.math.histogram;

/**
 * A histogram of finite values with equal-width bins over [min, max]. The bin count follows Sturges'
 * rule (1 + log2 n, rounded up); equal values share one bin and no values give no bins.
 */
public class GenedataHistogram implements Histogram {

    private final double minValue;
    private final double maxValue;
    private final double binWidth;
    private final int[] counts;
    private int maxCount;

    public GenedataHistogram(final double[] data) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double v : data) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (data.length == 0) {
            min = 0;
            max = 0;
        }
        minValue = min;
        maxValue = max;
        final int bins = data.length == 0 ? 0 : max == min ? 1 : 1 + (int) Math.ceil(Math.log(data.length) / Math.log(2));
        counts = new int[bins];
        binWidth = bins == 0 ? 0 : (max - min) / bins;
        for (double v : data) {
            // The maximum itself falls into the last bin
            final int bin = binWidth == 0 ? 0 : Math.min(bins - 1, (int) ((v - min) / binWidth));
            counts[bin]++;
        }
        for (int c : counts) {
            maxCount = Math.max(maxCount, c);
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getNumberOfBins() {
        return counts.length;
    }

    public int getCountAtBin(final int bin) {
        return counts[bin];
    }

    public int getMaxCount() {
        return maxCount;
    }

    public double getBinMinValue(final int bin) {
        return minValue + bin * binWidth;
    }

    public double getBinMaxValue(final int bin) {
        return bin == counts.length - 1 ? maxValue : minValue + (bin + 1) * binWidth;
    }
}
