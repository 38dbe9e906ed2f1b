/*
 * Adapts a mutable bounded interval to the range-slider model. The slider's lower and upper thumbs
 * map to the interval's start and start plus extent, and the slider's scale maps to the interval's
 * minimum and maximum. Changes on the interval reach slider listeners through an interval listener
 * registered on the current interval, which is moved when the interval is replaced. The four thumb
 * limits fall back to the interval's bounds unless they have been set explicitly. The extent
 * ratios turn the full range into the minimum and maximum allowed selection widths.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.slider.range.RangeSliderEvent;
import com.daltevex.slider.range.RangeSliderListener;
import com.daltevex.slider.range.RangeSliderModel;
import com.daltevex.util.math.histogram.Histogram;

import java.util.Enumeration;
import java.util.Vector;

public class BoundedIntervalRangeSliderAdapter implements RangeSliderModel {

    private MutableBoundedInterval interval;
    /**
     * A ratio of 0 means no limit; any other value divides the full range, as in getMinimumExtent
     * and getMaximumExtent.
     */
    private double minimumExtentRatio;
    private double maximumExtentRatio;
    private double lowerMinimumValue;
    private double lowerMaximumValue;
    private double upperMinimumValue;
    private double upperMaximumValue;
    /**
     * While a flag is false, the matching getter returns the interval's minimum or maximum instead
     * of the stored value.
     */
    private boolean lowerMinimumEnabled = false;
    private boolean lowerMaximumEnabled = false;
    private boolean upperMinimumEnabled = false;
    private boolean upperMaximumEnabled = false;
    private Vector listeners;
    private Histogram histogram;
    /**
     * Any interval change is forwarded to the slider listeners as a sliderChanged event with the
     * current lower and upper values; the anonymous listener itself is passed as the second
     * argument.
     */
    private IntervalListener intervalListener = new IntervalListener() {
        public void intervalChanged(IntervalEvent event) {
            fireSliderChanged(new RangeSliderEvent(
                    getSelf(),
                    this,
                    getCurrentMinimum(),
                    getCurrentMaximum(),
                    0,
                    0
            ));
        }
    };

    /**
     * By default, a reset selects the whole range, from the interval's minimum to its maximum.
     */
    private ResetStrategy resetStrategy = new ResetStrategy() {
        public void reset() {
            setValues(this, interval.getMinimum(), interval.getMaximum());
        }
    };

    public BoundedIntervalRangeSliderAdapter(MutableBoundedInterval boundedRangeModel) {
        // Ratios 0 and 1 give no minimum extent and a maximum extent equal to the full range.
        this(boundedRangeModel, 0, 1);
    }

    public BoundedIntervalRangeSliderAdapter(MutableBoundedInterval boundedRangeModel, double minimumExtentRatio, double maximumExtentRatio) {
        this.interval = boundedRangeModel;
        this.minimumExtentRatio = minimumExtentRatio;
        this.maximumExtentRatio = maximumExtentRatio;
        this.interval.addIntervalListener(intervalListener);
        listeners = new Vector();
    }

    private RangeSliderModel getSelf() {
        return this;
    }

    /**
     * The upper value is turned into an extent: lower 20 and upper 50 set start 20 and extent 30.
     */
    public void setValues(Object sender, double lowerValue, double upperValue) {
        this.interval.setValue(lowerValue, upperValue - lowerValue);
    }

    public double getCurrentExtent() {
        return interval.getExtent();
    }

    public double getCurrentMinimum() {
        return interval.getStart();
    }

    public double getCurrentMaximum() {
        return interval.getStart() + interval.getExtent();
    }

    public double getMinimum() {
        return interval.getMinimum();
    }

    public double getMaximum() {
        return interval.getMaximum();
    }

    public void setMinMax(Object sender, double minimum, double maximum) {
        interval.setMinMax(minimum, maximum);
    }

    public void setMinimum(Object sender, double minimum) {
        interval.setMinimum(minimum);
    }

    public void setMaximum(Object sender, double maximum) {
        interval.setMaximum(maximum);
    }

    /**
     * The result is the absolute width of the scale, so it stays positive on an inverted scale:
     * minimum 10 and maximum 2 give 8.
     */
    public double getExtent() {
        return Math.max(getMinimum(), getMaximum()) - Math.min(getMinimum(), getMaximum());
    }

    public double getLowerMinimumValue() {
        if (lowerMinimumEnabled) {
            return this.lowerMinimumValue;
        }
        return getMinimum();
    }

    /**
     * Setting a limit also enables it; the setXEnabled methods can switch it back to the
     * interval's bound without clearing the stored value.
     */
    public void setLowerMinimumValue(double lowerMinimumValue) {
        this.lowerMinimumValue = lowerMinimumValue;
        this.lowerMinimumEnabled = true;
    }

    public double getLowerMaximumValue() {
        if (lowerMaximumEnabled) {
            return this.lowerMaximumValue;
        }
        return getMaximum();
    }

    public void setLowerMaximumValue(double lowerMaximumValue) {
        this.lowerMaximumValue = lowerMaximumValue;
        this.lowerMaximumEnabled = true;
    }

    public double getUpperMinimumValue() {
        if (upperMinimumEnabled) {
            return this.upperMinimumValue;
        }
        return getMinimum();
    }

    public void setUpperMinimumValue(double upperMinimumValue) {
        this.upperMinimumValue = upperMinimumValue;
        this.upperMinimumEnabled = true;
    }

    public double getUpperMaximumValue() {
        if (upperMaximumEnabled) {
            return this.upperMaximumValue;
        }
        return getMaximum();
    }

    public void setUpperMaximumValue(double upperMaximumValue) {
        this.upperMaximumValue = upperMaximumValue;
        this.upperMaximumEnabled = true;
    }

    public void setLowerMinimumEnabled(boolean lowerMinimumEnabled) {
        this.lowerMinimumEnabled = lowerMinimumEnabled;
    }

    public void setLowerMaximumEnabled(boolean lowerMaximumEnabled) {
        this.lowerMaximumEnabled = lowerMaximumEnabled;
    }

    public void setUpperMinimumEnabled(boolean upperMinimumEnabled) {
        this.upperMinimumEnabled = upperMinimumEnabled;
    }

    public void setUpperMaximumEnabled(boolean upperMaximumEnabled) {
        this.upperMaximumEnabled = upperMaximumEnabled;
    }

    public void reset(Object sender) {
        resetStrategy.reset();
    }

    /**
     * For example, minimum 0, maximum 100 and ratio 4 give a maximum extent of 25; ratio 0 gives
     * Double.MAX_VALUE.
     */
    public double getMaximumExtent() {
        if (maximumExtentRatio == 0) {
            return Double.MAX_VALUE;
        }
        else {
            return (interval.getMaximum() - interval.getMinimum()) / maximumExtentRatio;
        }
    }

    public double getMinimumExtent() {
        if (minimumExtentRatio == 0) {
            return 0;
        }
        else {
            return (interval.getMaximum() - interval.getMinimum()) / minimumExtentRatio;
        }
    }

    /**
     * The listener is detached from the old interval before the swap, so only the current interval
     * can fire slider events; a null argument throws a RuntimeException after the old listener has
     * been removed.
     */
    public void setBoundedRangeModel(MutableBoundedInterval interval) {
        if (this.interval != null) {
            this.interval.removeIntervalListener(intervalListener);
        }
        this.interval = interval;

        if (this.interval != null) {

            RangeSliderEvent sliderEvent = new RangeSliderEvent(
                    this,
                    this,
                    interval.getMinimum(),
                    interval.getMaximum(),
                    this.interval.getMinimum(),
                    this.interval.getMaximum()
            );
            this.interval.addIntervalListener(intervalListener);

            // Listeners get a scale-change event, not a value-change event, because the bounds
            // themselves may differ on the new interval.
            fireSliderScaleChanged(sliderEvent);
        }
        else {
            throw new RuntimeException("Debug: Null range model");
        }
    }

    public void addSliderListener(RangeSliderListener listener) {
        listeners.addElement(listener);
    }

    public void removeSliderListener(RangeSliderListener listener) {
        listeners.removeElement(listener);
    }

    private void fireSliderChanged(RangeSliderEvent event) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            RangeSliderListener listener = (RangeSliderListener) e.nextElement();
            listener.sliderChanged(event);
        }
    }

    private void fireSliderScaleChanged(RangeSliderEvent event) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            RangeSliderListener listener = (RangeSliderListener) e.nextElement();
            listener.sliderScaleChanged(event);
        }
    }

    public String toString() {
        return interval.toString();
    }

    /**
     * A minimum above the maximum marks a scale that runs in reverse.
     */
    public boolean isInvertedScale() {
        if (interval.getMinimum() > interval.getMaximum()) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setResetStrategy(ResetStrategy resetStrategy) {
        this.resetStrategy = resetStrategy;
    }

    /**
     * A replacement for the default reset behaviour, set through setResetStrategy and run by
     * reset.
     */
    public interface ResetStrategy {

        public void reset();

    }

    public Histogram getHistogram() {
        return histogram;
    }

    /**
     * The histogram is only stored here and handed back by getHistogram.
     */
    public void setHistogram(Histogram histogram) {
        this.histogram = histogram;
    }
}
