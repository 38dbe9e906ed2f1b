package com.daltevex.interval.bounded;

import com.daltevex.interval.IntervalListener;

/**
 * An interval [start, start + extent] on a scale from minimum to maximum. Minimum may exceed maximum
 * (an inverted scale). Nothing is clamped; every change fires an event.
 */
public interface MutableBoundedInterval {

    double getMinimum();

    double getMaximum();

    double getStart();

    double getExtent();

    /** Sets start and extent with one event. */
    void setValue(double start, double extent);

    /** Moves the interval, keeping the extent. */
    void setStart(double start);

    void setMinimum(double minimum);

    void setMaximum(double maximum);

    /** Sets both bounds with one event. */
    void setMinMax(double minimum, double maximum);

    void addIntervalListener(IntervalListener listener);

    void removeIntervalListener(IntervalListener listener);
}
