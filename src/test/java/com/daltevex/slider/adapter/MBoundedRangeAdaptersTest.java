/*
 * Checks adapters over a SimpleBoundedRangeModel. The range slider adapter reports full range with
 * a small tolerance and after reset. The spinner adapters read and write the start or end of the
 * range, keep the two ends from crossing, and stop stepping at the model's bounds.
 */
package com.daltevex.slider.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevex.slider.adapter.MBoundedRangeSpinnerAdapter.Type;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import org.junit.Test;

public class MBoundedRangeAdaptersTest {

    /**
     * Value 20, extent 30, bounds 0 to 100, so the range is 20 to 50. JUnit builds a new instance
     * per test, so each test starts from this.
     */
    private final SimpleBoundedRangeModel range = new SimpleBoundedRangeModel(20, 30, 0, 100);

    @Test
    public void fullRangeDetection() {
        final MBoundedRangeRangeSliderAdapter adapter = new MBoundedRangeRangeSliderAdapter(range);
        assertFalse(adapter.isFullRange());
        // An end 1E-9 short of 100 still counts as the full range.
        adapter.setValues(this, 0, 100 - 1E-9);
        assertTrue(adapter.isFullRange());
        adapter.reset(this);
        assertTrue(adapter.isFullRange());
    }

    @Test
    public void spinnersWriteStartAndEnd() {
        final MBoundedRangeSpinnerAdapter start = new MBoundedRangeSpinnerAdapter(range, 1, Type.StartValue);
        final MBoundedRangeSpinnerAdapter end = new MBoundedRangeSpinnerAdapter(range, 1, Type.EndValue);
        final int[] events = new int[1];
        end.addChangeListener(e -> events[0]++);
        start.setValue(10);
        assertEquals(10, range.getValue(), 0);
        // The end stays at 50, the old 20 + 30, so moving the start to 10 makes the extent 40.
        assertEquals(50.0, end.getValue());
        // Moving the start notifies listeners on the end spinner once.
        assertEquals(1, events[0]);
        end.setValue(70.0);
        assertEquals(10, range.getValue(), 0);
        // 70 - 10 = 60.
        assertEquals(60, range.getExtent(), 0);
        // Neither end passes the other.
        start.setValue(90);
        // 90 would pass the end at 70, so the start stops at 70 and the extent becomes 0.
        assertEquals(70.0, start.getValue());
        assertEquals(0, range.getExtent(), 0);
        // Stepping stops at the model's bounds.
        end.setValue(100);
        assertNull(end.getNextValue());
        // With step 1 and the end at the maximum 100, there is no next value, and the previous
        // value is 99.
        assertEquals(99.0, end.getPreviousValue());
    }

    @Test
    public void unboundSpinnerReadsZero() {
        // With no model, the value reads 0.
        assertEquals(0.0, new MBoundedRangeSpinnerAdapter(1, Type.EndValue).getValue());
    }
}
