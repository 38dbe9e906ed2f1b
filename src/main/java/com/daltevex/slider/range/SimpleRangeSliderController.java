package com.daltevex.slider.range;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse control for a JRangeSlider: drag a thumb to move one end, drag inside the selection to
 * pan it, press outside it to bring the nearer thumb there, double-click to reset. Every move
 * keeps the model's thumb limits and its minimum and maximum extent.
 */
public class SimpleRangeSliderController extends MouseAdapter {

    static final int LOWER = 0;
    static final int UPPER = 1;
    static final int BAND = 2;

    private final JRangeSlider slider;
    private final boolean live;
    private int mode;
    private double anchor;
    private double lower;
    private double upper;
    private double[] range;

    /** The model changes when a drag ends. */
    public SimpleRangeSliderController(JRangeSlider slider) {
        this(slider, false);
    }

    /**
     * @param live true to update the model while dragging, false to update it when the drag ends
     */
    public SimpleRangeSliderController(JRangeSlider slider, boolean live) {
        this.slider = slider;
        this.live = live;
        slider.addMouseListener(this);
        slider.addMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent e) {
        final RangeSliderModel model = slider.getModel();
        if (e.getClickCount() == 2) {
            range = null;
            model.reset(this);
            return;
        }
        lower = model.getCurrentMinimum();
        upper = model.getCurrentMaximum();
        final int p = pixel(e);
        final int pl = slider.valueToPixel(lower);
        final int pu = slider.valueToPixel(upper);
        final int dl = Math.abs(p - pl);
        final int du = Math.abs(p - pu);
        final boolean inside = p > Math.min(pl, pu) && p < Math.max(pl, pu);
        if (Math.min(dl, du) <= JRangeSlider.THUMB || !inside) {
            mode = dl <= du ? LOWER : UPPER;
            anchor = mode == LOWER ? lower : upper;
            mouseDragged(e);
        } else {
            mode = BAND;
            anchor = slider.pixelToValue(p);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (e.getClickCount() > 1) {
            return;
        }
        range = move(slider.getModel(), mode, lower, upper, slider.pixelToValue(pixel(e)) - anchor);
        if (live) {
            slider.getModel().setValues(this, range[0], range[1]);
        } else {
            slider.setPending(range);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!live && range != null) {
            slider.setPending(null);
            slider.getModel().setValues(this, range[0], range[1]);
        }
        range = null;
    }

    private int pixel(MouseEvent e) {
        return slider.getOrientation() == JRangeSlider.VERTICAL ? e.getY() : e.getX();
    }

    /**
     * The range after moving the lower thumb, the upper thumb or the whole band by delta, kept
     * within the model's thumb limits and extent limits.
     */
    static double[] move(RangeSliderModel m, int mode, double lower, double upper, double delta) {
        final double lowerLo = Math.min(m.getLowerMinimumValue(), m.getLowerMaximumValue());
        final double lowerHi = Math.max(m.getLowerMinimumValue(), m.getLowerMaximumValue());
        final double upperLo = Math.min(m.getUpperMinimumValue(), m.getUpperMaximumValue());
        final double upperHi = Math.max(m.getUpperMinimumValue(), m.getUpperMaximumValue());
        final double minExtent = Math.abs(m.getMinimumExtent());
        final double maxExtent = Math.abs(m.getMaximumExtent());
        switch (mode) {
            case LOWER:
                return new double[]{clamp(lower + delta, Math.max(lowerLo, upper - maxExtent), Math.min(lowerHi, upper - minExtent)), upper};
            case UPPER:
                return new double[]{lower, clamp(upper + delta, Math.max(upperLo, lower + minExtent), Math.min(upperHi, lower + maxExtent))};
            default:
                final double width = upper - lower;
                final double lo = clamp(lower + delta, Math.max(lowerLo, upperLo - width), Math.min(lowerHi, upperHi - width));
                return new double[]{lo, lo + width};
        }
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
