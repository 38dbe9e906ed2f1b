package com.daltevex.slider.range;

import com.daltevex.util.math.histogram.Histogram;

/**
 * The model of a two-thumb slider: a scale from minimum to maximum and a selected range on it.
 * Minimum above maximum is an inverted scale. The four thumb limits fall back to the scale's
 * bounds until they are set.
 */
public interface RangeSliderModel {

    double getMinimum();

    double getMaximum();

    /** The scale's length, positive even on an inverted scale. */
    double getExtent();

    boolean isInvertedScale();

    double getCurrentMinimum();

    double getCurrentMaximum();

    double getCurrentExtent();

    void setValues(Object sender, double lowerValue, double upperValue);

    void setMinMax(Object sender, double minimum, double maximum);

    void setMinimum(Object sender, double minimum);

    void setMaximum(Object sender, double maximum);

    double getLowerMinimumValue();

    void setLowerMinimumValue(double value);

    double getLowerMaximumValue();

    void setLowerMaximumValue(double value);

    double getUpperMinimumValue();

    void setUpperMinimumValue(double value);

    double getUpperMaximumValue();

    void setUpperMaximumValue(double value);

    void setLowerMinimumEnabled(boolean enabled);

    void setLowerMaximumEnabled(boolean enabled);

    void setUpperMinimumEnabled(boolean enabled);

    void setUpperMaximumEnabled(boolean enabled);

    /** The narrowest selection allowed. */
    double getMinimumExtent();

    /** The widest selection allowed. */
    double getMaximumExtent();

    /** Selects the default range, normally the whole scale. */
    void reset(Object sender);

    void addSliderListener(RangeSliderListener listener);

    void removeSliderListener(RangeSliderListener listener);

    /** The histogram drawn behind the slider, or null. */
    Histogram getHistogram();

    void setHistogram(Histogram histogram);
}
