package com.daltevex.slider.range;

import com.daltevex.slider.HistogramRangeSliderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * A slider with two thumbs over a RangeSliderModel. The scale runs along the whole length, left
 * to right when horizontal and bottom to top when vertical, so the pixels line up with a plot of
 * the same size. Dragging is added by SimpleRangeSliderController.
 */
public class JRangeSlider extends JComponent {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    /** Length of a thumb grip at each end of the selection. */
    static final int THUMB = 6;

    private static final Color TRACK = new Color(236, 236, 233);
    private static final Color BAND = new Color(120, 140, 180, 90);
    private static final Color EDGE = new Color(90, 105, 140);

    private final RangeSliderModel model;
    private final int orientation;
    private final CellRendererPane rendererPane = new CellRendererPane();
    private HistogramRangeSliderRenderer histogramRenderer;
    /** A range shown while a drag is not yet applied to the model, or null. */
    private double[] pending;

    public JRangeSlider(RangeSliderModel model, int orientation) {
        this.model = model;
        this.orientation = orientation;
        add(rendererPane);
        model.addSliderListener(new RangeSliderListener() {
            public void sliderChanged(RangeSliderEvent e) {
                repaint();
            }

            public void sliderScaleChanged(RangeSliderEvent e) {
                repaint();
            }
        });
    }

    public RangeSliderModel getModel() {
        return model;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setHistogramRenderer(HistogramRangeSliderRenderer renderer) {
        this.histogramRenderer = renderer;
        repaint();
    }

    /** Shows lower..upper instead of the model's range; null shows the model again. */
    void setPending(double[] range) {
        pending = range;
        // The parent repaints the trapezoid strip beside the slider too.
        (getParent() != null ? getParent() : this).repaint();
    }

    private int length() {
        return orientation == VERTICAL ? getHeight() : getWidth();
    }

    /** The pixel along the slider for a value of the scale. */
    public int valueToPixel(double value) {
        final double span = model.getMaximum() - model.getMinimum();
        final double f = span == 0 ? 0 : (value - model.getMinimum()) / span;
        final int p = (int) Math.round(f * length());
        return orientation == VERTICAL ? getHeight() - p : p;
    }

    /** The value of the scale at a pixel along the slider. */
    public double pixelToValue(int pixel) {
        final int length = length();
        final int p = orientation == VERTICAL ? getHeight() - pixel : pixel;
        final double f = length == 0 ? 0 : (double) p / length;
        return model.getMinimum() + f * (model.getMaximum() - model.getMinimum());
    }

    /** The selection's first and last pixel, in increasing order. */
    public int[] getBandPixels() {
        final double lower = pending == null ? model.getCurrentMinimum() : pending[0];
        final double upper = pending == null ? model.getCurrentMaximum() : pending[1];
        final int a = valueToPixel(lower);
        final int b = valueToPixel(upper);
        return new int[]{Math.min(a, b), Math.max(a, b)};
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        final int across = histogramRenderer == null ? 16 : 32;
        return orientation == VERTICAL ? new Dimension(across, 100) : new Dimension(100, across);
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return new Dimension(16, 16);
    }

    protected void paintComponent(Graphics g) {
        final int w = getWidth();
        final int h = getHeight();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }
        final Component c = histogramRenderer == null ? null
                : histogramRenderer.getRangeSliderHistogramRendererComponent(this, model.getHistogram());
        if (c != null) {
            rendererPane.paintComponent(g, c, this, 0, 0, w, h, true);
        } else {
            g.setColor(TRACK);
            g.fillRect(0, 0, w, h);
        }
        final int[] band = getBandPixels();
        final int size = band[1] - band[0];
        final boolean vertical = orientation == VERTICAL;
        g.setColor(BAND);
        fill(g, vertical, band[0], size, w, h);
        g.setColor(EDGE);
        // The thumbs are grips just inside both ends of the selection.
        final int thumb = Math.min(THUMB, size / 2);
        fill(g, vertical, band[0], thumb, w, h);
        fill(g, vertical, band[1] - thumb, thumb, w, h);
        if (vertical) {
            g.drawRect(0, band[0], w - 1, Math.max(0, size - 1));
        } else {
            g.drawRect(band[0], 0, Math.max(0, size - 1), h - 1);
        }
    }

    private static void fill(Graphics g, boolean vertical, int from, int size, int w, int h) {
        if (vertical) {
            g.fillRect(0, from, w, size);
        } else {
            g.fillRect(from, 0, size, h);
        }
    }
}
