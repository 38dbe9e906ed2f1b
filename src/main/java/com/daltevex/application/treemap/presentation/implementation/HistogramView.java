/*
 * Paints a histogram as an outlined bar chart, with bars along a vertical or a horizontal value
 * axis. A coordinate axis model maps the histogram's value range to pixels along the panel's long
 * side, and its screen size is refreshed from the panel size on every paint. Bar lengths scale
 * linearly with each bin's count relative to the largest count. Runs of adjacent non-empty bins
 * are outlined as one stepped shape, and the outline colour depends on whether the optional range
 * model's selection covers the whole bin.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedCoordinateAxisModel;
import com.daltevex.util.math.histogram.Histogram;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramView extends JPanel {

    private final Color gridColor = Color.lightGray;
    private final Color barBorderColor = Color.black;
    private final Color barFillColor = Color.lightGray;
    private final Color highlightColor = Color.lightGray;

    private final Orientation orientation;

    private Histogram histogram;
    private MBoundedRangeModel rangeModel;
    private final CoordinateAxisModel axisModel;

    public HistogramView(Orientation orientation) {
        this.orientation = orientation;

        axisModel = new OptimizedCoordinateAxisModel(0, 1);
        // Only the vertical orientation inverts world coordinates, so values run in opposite
        // screen directions on the two orientations.
        axisModel.setWorldCoordinatesInverted(orientation.equals(Orientation.VERTICAL));
    }

    /**
     * The axis bounds are taken from the histogram only when it is set; a null histogram leaves
     * them unchanged and makes paintComponent draw nothing.
     */
    public void setHistogram(Histogram histogram) {
        this.histogram = histogram;
        if (this.histogram != null) {
            axisModel.setWorldMin(histogram.getMinValue());
            axisModel.setWorldMax(histogram.getMaxValue());
        }
    }

    public void setRangeModel(MBoundedRangeModel rangeModel) {
        this.rangeModel = rangeModel;
    }

    protected void paintComponent(Graphics g) {
        if (histogram != null) {
            Graphics2D g2d = (Graphics2D) g;
            Dimension d = getSize();

            int min = 0;
            int max = 0;
            switch (orientation) {
                case VERTICAL:

                    axisModel.setScreenSize(d.height);
                    max = d.width;

                    g.setColor(gridColor);
                    g.drawLine(min, 0, min, axisModel.getScreenSize() - 1);

                    // One pixel is kept back from the width for the outline: at width 101, a bin
                    // with count 5 and largest count 10 gets a bar 5 * 100 / 10 = 50 pixels long;
                    // multiplying before dividing keeps integer precision.
                    final int histogramWidth = max - min - 1;
                    final int maxCount = histogram.getMaxCount();

                    // This holds where the previous adjacent bar ended, so the shared edge between
                    // neighbouring bars is drawn as one step instead of reaching back to the
                    // baseline.
                    int lastBarPos = min; // start
                    for (int i = 0; i < histogram.getNumberOfBins(); i++) {
                        if (histogram.getCountAtBin(i) > 0) {

                            final int barWidth = min + histogram.getCountAtBin(i) * histogramWidth / maxCount;
                            double y0 = histogram.getBinMinValue(i);
                            double y1 = histogram.getBinMaxValue(i);
                            int screenY0 = axisModel.worldToScreen(y0);
                            int screenY1 = axisModel.worldToScreen(y1);

                            // A bin is highlighted when the selection does not cover it fully: a
                            // selection from 3 with extent 4 (3 to 7) highlights bin 2 to 4
                            // because 3 > 2, but not bin 4 to 6.
                            final boolean isHighlight = rangeModel != null && (rangeModel.getValue() > y0 || rangeModel.getValue() + rangeModel.getExtent() < histogram.getBinMaxValue(i));

                            g.setColor(barFillColor);
                            // The fill height is screenY0 - screenY1, so it is non-empty only when
                            // the bin's lower edge maps to the larger screen y.
                            g.fillRect(min, screenY1, barWidth - min, screenY0 - screenY1);

                            if (isHighlight) {
                                g.setColor(highlightColor);
                            }
                            else {
                                g.setColor(barBorderColor);
                            }

                            g.drawLine(lastBarPos, screenY0, min + barWidth, screenY0);
                            g.drawLine(min + barWidth, screenY0, min + barWidth, screenY1);
                            // The outline is closed back to the baseline only at the end of a run,
                            // meaning the last bin or a bin followed by an empty one; otherwise
                            // the next bar continues the step from this bar's end.
                            if (i == histogram.getNumberOfBins() - 1 || histogram.getCountAtBin(i + 1) == 0) {
                                g.drawLine(min + barWidth, screenY1, min, screenY1);
                                lastBarPos = min; // Reset
                            }
                            else {
                                lastBarPos = min + barWidth;
                            }
                        }
                    }

                    break;

                case HORIZONTAL:

                    axisModel.setScreenSize(d.width);
                    final int yHistogram = d.height;

                    g.setColor(gridColor);
                    g.drawLine(0, yHistogram - 1, axisModel.getScreenSize() - 1, yHistogram - 1);

                    final int histogramHeight = yHistogram - 1;
                    final int maxCount2 = histogram.getMaxCount();


                    int lastBarPos2 = 0; // start
                    for (int i = 0; i < histogram.getNumberOfBins(); i++) {
                        if (histogram.getCountAtBin(i) > 0) {

                            // For example, at height 51 a bin with count 3 and largest count 6
                            // rises 3 * 50 / 6 = 25 pixels.
                            final int barHeight = histogram.getCountAtBin(i) * histogramHeight / maxCount2;
                            double x0 = histogram.getBinMinValue(i);
                            double x1 = histogram.getBinMaxValue(i);
                            int screenX0 = axisModel.worldToScreen(x0);
                            int screenX1 = axisModel.worldToScreen(x1);

                            // This is the same full-coverage test as in the vertical case, here
                            // against the bin's horizontal edges.
                            final boolean isHighlight = rangeModel != null && (rangeModel.getValue() > x0 || rangeModel.getValue() + rangeModel.getExtent() < x1);

                            g.setColor(barFillColor);
                            g.fillRect(screenX0, d.height - barHeight, screenX1 - screenX0, barHeight);

                            if (isHighlight) {
                                g.setColor(highlightColor);
                            }
                            else {
                                g.setColor(barBorderColor);
                            }

                            // The top edge sits one pixel above the filled area, so the outline
                            // does not cover the fill.
                            final int barTopY = d.height - barHeight - 1;
                            // The left edge rises from the previous bar's height to this bar's
                            // top; after a reset it starts at the bottom of the panel.
                            g.drawLine(screenX0, d.height - lastBarPos2, screenX0, barTopY);
                            g.drawLine(screenX0, barTopY, screenX1, barTopY);

                            if (i == histogram.getNumberOfBins() - 1 || histogram.getCountAtBin(i + 1) == 0) {
                                g.drawLine(screenX1, barTopY, screenX1, d.height);
                                lastBarPos2 = 0; // Reset
                            }
                            else {
                                lastBarPos2 = barHeight;
                            }
                        }
                    }
                    break;
            }
        }
    }

    public static enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
