package com.daltevex.util.range;

import com.daltevex.interval.bounded.MutableBoundedInterval;

/**
 * A bounded interval of doubles whose changes carry the object that made them.
 * {@link #getValue()} is the same as {@link #getStart()}.
 */
public interface MBoundedRangeModel extends MutableBoundedInterval {

    double getValue();

    /** Sets value and extent with one event naming the sender. */
    void setValue(Object sender, double value, double extent);

    /** Sets both bounds with one event naming the sender. */
    void setMinMax(Object sender, double minimum, double maximum);
}
