package com.daltevex.slider.range;

import java.util.EventListener;

/**
 * Hears changes of a range slider model's selection and of its scale.
 */
public interface RangeSliderListener extends EventListener {

    void sliderChanged(RangeSliderEvent e);

    void sliderScaleChanged(RangeSliderEvent e);
}
