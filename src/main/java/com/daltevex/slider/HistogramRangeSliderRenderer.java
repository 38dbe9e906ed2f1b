package com.daltevex.slider;

import com.daltevex.slider.range.JRangeSlider;
import com.daltevex.util.math.histogram.Histogram;

import java.awt.Component;

/**
 * Supplies the component a range slider paints behind its selection to show a histogram.
 */
public interface HistogramRangeSliderRenderer {

    /** Returns the component to paint, or null to paint nothing. */
    Component getRangeSliderHistogramRendererComponent(JRangeSlider rangeSlider, Histogram histogram);
}
