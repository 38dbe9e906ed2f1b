package com.daltevex.slider.range;

import java.util.EventObject;

/**
 * Tells that a range slider model changed. A selection change carries (lower, upper, 0, 0), a
 * scale change (minimum, maximum, minimum, maximum).
 */
public class RangeSliderEvent extends EventObject {

    private final Object sender;
    private final double[] values;

    public RangeSliderEvent(Object source, Object sender, double v1, double v2, double v3, double v4) {
        super(source);
        this.sender = sender;
        this.values = new double[]{v1, v2, v3, v4};
    }

    /** The object that caused the change. */
    public Object getSender() {
        return sender;
    }

    public String toString() {
        return "RangeSliderEvent" + java.util.Arrays.toString(values);
    }
}
