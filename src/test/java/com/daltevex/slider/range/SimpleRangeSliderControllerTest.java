/*
 * Checks SimpleRangeSliderController.move, which takes a drag mode, the current lower and upper
 * values and a delta, and returns the new lower and upper pair. Each thumb stays inside the scale
 * and at least the minimum extent from the other thumb. The band keeps its width while it shifts,
 * and lower and upper thumb limits set on the model also bound the result.
 */
package com.daltevex.slider.range;

import static com.daltevex.slider.range.SimpleRangeSliderController.BAND;
import static com.daltevex.slider.range.SimpleRangeSliderController.LOWER;
import static com.daltevex.slider.range.SimpleRangeSliderController.UPPER;
import static org.junit.Assert.assertArrayEquals;

import com.daltevex.application.treemap.presentation.implementation.BoundedIntervalRangeSliderAdapter;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import org.junit.Test;

public class SimpleRangeSliderControllerTest {

    // Scale 0..100, selection 20..50, narrowest selection 100 / 10 = 10.
    private final RangeSliderModel model = new BoundedIntervalRangeSliderAdapter(new SimpleBoundedRangeModel(20, 30, 0, 100), 10, 1);

    private void assertMove(int mode, double delta, double lower, double upper) {
        // Every move starts from 20 to 50, with a tolerance of 1E-9.
        assertArrayEquals(new double[]{lower, upper}, SimpleRangeSliderController.move(model, mode, 20, 50, delta), 1E-9);
    }

    @Test
    public void thumbsStayOrderedWithinScaleAndMinimumExtent() {
        assertMove(LOWER, -5, 15, 50);
        assertMove(LOWER, -40, 0, 50);
        // 20 + 60 = 80 would crowd the upper thumb, so lower stops at 50 - 10 = 40.
        assertMove(LOWER, 60, 40, 50);
        assertMove(UPPER, 80, 20, 100);
        // 50 - 60 = -10, so upper stops at 20 + 10 = 30.
        assertMove(UPPER, -60, 20, 30);
    }

    @Test
    public void bandKeepsWidthWithinScale() {
        assertMove(BAND, 10, 30, 60);
        // 110 to 140 passes 100, so the band keeps its width of 30 and ends at 100, giving 70 to
        // 100.
        assertMove(BAND, 90, 70, 100);
        assertMove(BAND, -90, 0, 30);
    }

    @Test
    public void thumbLimitsApply() {
        model.setLowerMinimumValue(10);
        model.setUpperMaximumValue(80);
        assertMove(LOWER, -40, 10, 50);
        // The upper limit 80 stops the band, so its width of 30 gives 50 to 80.
        assertMove(BAND, 90, 50, 80);
    }
}
