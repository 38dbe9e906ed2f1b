package com.daltevex.plot.guide;

import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * Number ticks for a coordinate axis: round values (1, 2 or 5 times a power of ten) inside the
 * axis' visible world range, labels in an axis strip and grid lines in the plot.
 */
public abstract class NumberGuide extends JComponent {

    final CoordinateAxisModel axis;
    private final int pixelsPerTick;
    private AxisPlotPanel panel;

    NumberGuide(CoordinateAxisModel axis, int pixelsPerTick) {
        this.axis = axis;
        this.pixelsPerTick = pixelsPerTick;
        setForeground(Color.darkGray);
        setFont(new Font(Font.DIALOG, Font.PLAIN, 10));
        axis.addCoordinateListener(e -> {
            repaint();
            if (panel != null) {
                // Label widths may change, so the strips are laid out again.
                panel.revalidate();
            }
        });
    }

    /** The panel whose strip shows this guide's labels. */
    public void setPanel(AxisPlotPanel panel) {
        this.panel = panel;
    }

    /** Draws the grid lines at the ticks over the given size, in g's current colour. */
    public abstract void drawGrid(Graphics2D g, Dimension size);

    /** The tick values, in increasing order. */
    double[] ticks() {
        final int size = axis.getScreenSize();
        if (size <= 0) {
            return new double[0];
        }
        final double a = axis.screenToWorld(0);
        final double b = axis.screenToWorld(size);
        final double lo = Math.min(a, b);
        final double hi = Math.max(a, b);
        final double step = step();
        if (!(hi > lo) || !(step > 0) || Double.isInfinite(hi - lo)) {
            return new double[0];
        }
        final double first = Math.ceil(lo / step);
        final int count = (int) Math.min(1000, Math.floor(hi / step) - first + 1);
        final double[] ticks = new double[Math.max(0, count)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = (first + i) * step;
        }
        return ticks;
    }

    /** A round step giving about one tick per pixelsPerTick pixels. */
    private double step() {
        final int size = axis.getScreenSize();
        final double raw = Math.abs(axis.screenToWorld(size) - axis.screenToWorld(0)) * pixelsPerTick / size;
        final double p = Math.pow(10, Math.floor(Math.log10(raw)));
        final double f = raw / p;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
    }

    String label(double value) {
        final NumberFormat format = NumberFormat.getInstance();
        final int digits = (int) Math.max(0, -Math.floor(Math.log10(step())));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        // Adding 0.0 turns -0 into 0.
        return format.format(value + 0.0);
    }

    /** The widest label for the current ticks. */
    int labelWidth() {
        int width = 0;
        for (double t : ticks()) {
            width = Math.max(width, getFontMetrics(getFont()).stringWidth(label(t)));
        }
        return width;
    }

    void paintLabels(Graphics g, boolean vertical) {
        g.setColor(getForeground());
        final java.awt.FontMetrics fm = g.getFontMetrics();
        int end = Integer.MIN_VALUE;
        for (double t : ticks()) {
            final int p = axis.worldToScreen(t);
            final String text = label(t);
            if (vertical) {
                final int w = getWidth();
                g.drawLine(w - 4, p, w, p);
                // Labels at the ends are kept inside the strip.
                final int y = Math.max(fm.getAscent(), Math.min(getHeight() - fm.getDescent(), p + fm.getAscent() / 2 - 1));
                g.drawString(text, w - 6 - fm.stringWidth(text), y);
            } else {
                g.drawLine(p, 0, p, 4);
                final int x = Math.max(0, Math.min(getWidth() - fm.stringWidth(text), p - fm.stringWidth(text) / 2));
                // A label that would overlap the previous one is left out (long values, e.g. dates).
                if (x >= end) {
                    g.drawString(text, x, 4 + fm.getAscent());
                    end = x + fm.stringWidth(text) + fm.charWidth(' ');
                }
            }
        }
    }
}
