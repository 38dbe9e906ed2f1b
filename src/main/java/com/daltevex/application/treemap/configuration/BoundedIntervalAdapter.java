package com.daltevex.application.treemap.configuration;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.bounded.MutableBoundedInterval;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Exposes a MutableBoundedInterval as a BoundedRangeModel. Values are scaled linearly so that the
 * interval's full range spans 1000 integer units.
 */
public class BoundedIntervalAdapter implements BoundedRangeModel {

    private final MutableBoundedInterval interval;

    private final EventListenerList listeners;

    private ChangeEvent changeEvent = null;

    private boolean valueIsAdjusting = false;

    private int value;

    /**
     * If this is true, value changes are applied to the interval even while the value is adjusting.
     */
    private static boolean continuousUpdate = true;

    public BoundedIntervalAdapter(MutableBoundedInterval interval) {
        this.interval = interval;
        listeners = new EventListenerList();
        // Any change to the interval notifies this model's change listeners, including changes
        // made through setValue.
        interval.addIntervalListener(new IntervalListener() {
            @Override
            public void intervalChanged(IntervalEvent e) {
                fireStateChanged();
            }
        });
    }

    @Override
    public int getMinimum() {
        return (int) (interval.getMinimum() * scale());
    }

    /**
     * Sets the interval's minimum from a scaled value.
     *
     * @param newMinimum minimum value of the model
     * @see #getMinimum
     */
    @Override
    public void setMinimum(int newMinimum) {
        interval.setMinimum(newMinimum / scale());
    }

    @Override
    public int getMaximum() {
        return (int) (interval.getMaximum() * scale());
    }

    /**
     * Sets the interval's maximum from a scaled value.
     *
     * @param newMaximum maximum value of the model
     * @see #getMaximum
     */
    @Override
    public void setMaximum(int newMaximum) {
        interval.setMaximum(newMaximum / scale());
    }

    /**
     * Returns the interval's start as a scaled value.
     */
    @Override
    public int getValue() {
        return (int) (interval.getStart() * scale());
    }

    /**
     * @param newValue new value of the model, clamped to the interval's bounds
     */
    public void setValue(int newValue) {
        // The raw value is kept so that setValueIsAdjusting(false) can apply it later if it was
        // held back while adjusting.
        value = newValue;
        // With continuousUpdate off, values set while adjusting only update the field. The
        // interval's start changes once adjusting ends.
        if (!valueIsAdjusting || continuousUpdate) {
            double scaled = (double) newValue / scale();

            // Clamped to the interval's bounds after unscaling. With bounds 0 to 50, a value of
            // 1200 gives 60, which becomes 50.
            if (scaled < interval.getMinimum()) {
                scaled = interval.getMinimum();
            }

            if (scaled > interval.getMaximum()) {
                scaled = interval.getMaximum();
            }

            interval.setStart(scaled);
        }
    }

    /**
     * When adjusting ends, the last value passed to setValue is applied.
     *
     * @param b
     */
    public void setValueIsAdjusting(boolean b) {
        // Acts only on a real change, so repeated calls with false do not reapply the stored
        // value.
        if (valueIsAdjusting != b) {
            valueIsAdjusting = b;
            if (!valueIsAdjusting) {
                setValue(this.value);
            }
        }
    }

    public boolean getValueIsAdjusting() {
        return valueIsAdjusting;
    }

    public int getExtent() {
        return (int) (interval.getExtent() * scale());

    }

    public void setExtent(int newExtent) {
        interval.setValue(interval.getStart(), (double) newExtent / scale());
    }

    public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean adjusting) {
        setValue(newValue);
        setExtent(newExtent);
        setMinimum(newMin);
        setMaximum(newMax);
        setValueIsAdjusting(adjusting);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    /**
     * Static, so this switches the behaviour of every adapter at once.
     */
    public static void setContinuousUpdate(boolean continuousUpdate) {
        BoundedIntervalAdapter.continuousUpdate = continuousUpdate;
    }

    public static boolean isContinuousUpdate() {
        return continuousUpdate;
    }

    /**
     * Scale factor mapping the interval's span onto 1000 integer units. For example, bounds 0 to
     * 50 give 20, so a start of 12.5 reads as 250.
     */
    private double scale() {
        return 1000.0 / (interval.getMaximum() - interval.getMinimum());
    }

    /**
     * Runs each ChangeListener's stateChanged method.
     *
     * @see EventListenerList
     */
    private void fireStateChanged() {
        Object[] listeners = this.listeners.getListenerList();
        // The listener list holds class and listener pairs, so it steps by two. Going from the end
        // notifies the most recently added listener first. One event object is created lazily and
        // reused.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + interval + "]";
    }
}
