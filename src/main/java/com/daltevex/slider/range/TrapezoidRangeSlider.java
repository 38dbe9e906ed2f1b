package com.daltevex.slider.range;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A thin strip that joins a range slider's selection to the full length of the plot beside it,
 * showing how the zoom window maps onto the whole. Horizontal sliders have the strip below (narrow
 * side on top), vertical ones to their left (narrow side on the right). The trapezoid is filled in
 * the foreground colour.
 */
public class TrapezoidRangeSlider extends JComponent {

    private final JRangeSlider slider;

    public TrapezoidRangeSlider(JRangeSlider slider) {
        this.slider = slider;
        slider.getModel().addSliderListener(new RangeSliderListener() {
            public void sliderChanged(RangeSliderEvent e) {
                repaint();
            }

            public void sliderScaleChanged(RangeSliderEvent e) {
                repaint();
            }
        });
    }

    protected void paintComponent(Graphics g) {
        final int w = getWidth();
        final int h = getHeight();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }
        final int[] band = slider.getBandPixels();
        final Polygon p = new Polygon();
        if (slider.getOrientation() == JRangeSlider.VERTICAL) {
            p.addPoint(w, band[0]);
            p.addPoint(w, band[1]);
            p.addPoint(0, h);
            p.addPoint(0, 0);
        } else {
            p.addPoint(band[0], 0);
            p.addPoint(band[1], 0);
            p.addPoint(w, h);
            p.addPoint(0, h);
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getForeground());
        g.fillPolygon(p);
    }
}
