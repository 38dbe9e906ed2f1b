/*
 * A range model holding value (the start), extent, minimum and maximum, with every setter
 * funnelled into one of the two sender-taking methods. Those compare the new numbers with the old
 * ones and fire one event only when something changed; setters without a sender pass null.
 * Listeners sit in a copy-on-write list, so one may add or remove listeners while an event is
 * being delivered.
 */
package com.daltevex.util.range;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain range model. Values are not clamped to the bounds; callers enforce limits. Events fire
 * synchronously on every change.
 */
public class SimpleBoundedRangeModel implements MBoundedRangeModel {

    private final List<IntervalListener> listeners = new CopyOnWriteArrayList<IntervalListener>();
    private double value;
    private double extent;
    private double minimum;
    private double maximum;

    public SimpleBoundedRangeModel(final double value, final double extent, final double minimum, final double maximum) {
        this.value = value;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getValue() {
        return value;
    }

    public double getStart() {
        return value;
    }

    public double getExtent() {
        return extent;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setValue(final double start, final double extent) {
        setValue(null, start, extent);
    }

    public void setValue(final Object sender, final double value, final double extent) {
        // Uses != on doubles, so -0.0 versus 0.0 fires nothing, while a NaN always fires. With
        // value 2 and extent 3, setValue(s, 2, 3) fires nothing and setValue(s, 2, 4) fires once.
        if (value != this.value || extent != this.extent) {
            this.value = value;
            this.extent = extent;
            fire(sender);
        }
    }

    public void setStart(final double start) {
        // Keeps the current extent, so moving the start does not change the length.
        setValue(null, start, extent);
    }

    public void setMinimum(final double minimum) {
        // Keeps the current maximum and goes through setMinMax, so the change fires the same
        // single event.
        setMinMax(null, minimum, maximum);
    }

    public void setMaximum(final double maximum) {
        setMinMax(null, minimum, maximum);
    }

    public void setMinMax(final double minimum, final double maximum) {
        setMinMax(null, minimum, maximum);
    }

    public void setMinMax(final Object sender, final double minimum, final double maximum) {
        // Both bounds are set before firing, so listeners never see one bound updated and the
        // other stale.
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            fire(sender);
        }
    }

    public void addIntervalListener(final IntervalListener listener) {
        listeners.add(listener);
    }

    public void removeIntervalListener(final IntervalListener listener) {
        listeners.remove(listener);
    }

    private void fire(final Object sender) {
        final IntervalEvent event = new IntervalEvent(this, sender);
        // Iterates a snapshot, so a listener removed during delivery still receives this event.
        for (IntervalListener l : listeners) {
            l.intervalChanged(event);
        }
    }
}
