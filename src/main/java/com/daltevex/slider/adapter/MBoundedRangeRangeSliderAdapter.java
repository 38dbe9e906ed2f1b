package com.daltevex.slider.adapter;

import com.daltevex.application.treemap.presentation.implementation.BoundedIntervalRangeSliderAdapter;
import com.daltevex.util.range.MBoundedRangeModel;

/**
 * A range slider model over an MBoundedRangeModel. It adds only the full-range test to the
 * interval adapter.
 */
public class MBoundedRangeRangeSliderAdapter extends BoundedIntervalRangeSliderAdapter {

    public MBoundedRangeRangeSliderAdapter(MBoundedRangeModel model) {
        super(model);
    }

    /**
     * True when the selection covers the whole scale, within a millionth of its length.
     */
    public boolean isFullRange() {
        final double tolerance = getExtent() * 1E-6;
        final double low = Math.min(getMinimum(), getMaximum());
        final double high = Math.max(getMinimum(), getMaximum());
        return Math.min(getCurrentMinimum(), getCurrentMaximum()) <= low + tolerance
                && Math.max(getCurrentMinimum(), getCurrentMaximum()) >= high - tolerance;
    }
}
