package com.daltevex.soom.lens.coordinate;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.util.range.MBoundedRangeModel;

/**
 * A coordinate axis whose world range is the visible window [value, value + extent] of a range model.
 * It follows the model and fires {@code rangeChanged} whenever the window moves.
 */
public class OptimizedRangeCoordinateAxisModel extends OptimizedCoordinateAxisModel {

    public OptimizedRangeCoordinateAxisModel(final MBoundedRangeModel range) {
        super(range.getValue(), range.getValue() + range.getExtent());
        range.addIntervalListener(new IntervalListener() {
            public void intervalChanged(final IntervalEvent event) {
                setWorld(range.getValue(), range.getValue() + range.getExtent());
            }
        });
    }
}
