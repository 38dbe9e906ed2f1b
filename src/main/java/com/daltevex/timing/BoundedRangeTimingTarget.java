package com.daltevex.timing;

import com.daltevex.util.range.MBoundedRangeModel;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * Moves a range model from its value and extent at the start of an animation to [targetStart, targetEnd].
 */
public class BoundedRangeTimingTarget implements TimingTarget {

    private final MBoundedRangeModel model;
    private final double targetValue;
    private final double targetExtent;
    private double startValue;
    private double startExtent;

    /** The third argument is the end coordinate of the target range, not its extent. */
    public BoundedRangeTimingTarget(final MBoundedRangeModel model, final double targetStart, final double targetEnd) {
        this.model = model;
        this.targetValue = targetStart;
        this.targetExtent = targetEnd - targetStart;
        this.startValue = model.getValue();
        this.startExtent = model.getExtent();
    }

    public void begin() {
        startValue = model.getValue();
        startExtent = model.getExtent();
    }

    public void timingEvent(final float fraction) {
        model.setValue(this, startValue + (targetValue - startValue) * fraction, startExtent + (targetExtent - startExtent) * fraction);
    }

    public void end() {
        model.setValue(this, targetValue, targetExtent);
    }

    public void repeat() {
    }
}
