/*
 * Checks the coordinate axis models: the linear world-to-screen mapping and its inverse, and the
 * effect of the device and world inversion flags. It also checks that an axis built on a bounded
 * range follows that range and notifies listeners, and that CoordinateAxisHelper's combined
 * transform gives each axis's own result.
 */
package com.daltevex.soom.lens.coordinate;

import com.daltevex.util.range.SimpleBoundedRangeModel;
import org.junit.Test;

import java.awt.geom.Point2D;

import static org.junit.Assert.assertEquals;

public class CoordinateAxisModelTest {

    /**
     * Counts rangeChanged calls; it starts at zero in each new test instance.
     */
    private int events;

    @Test
    public void mapsLinearlyAndInverts() {
        final CoordinateAxisModel a = new OptimizedCoordinateAxisModel(10, 20);
        a.setScreenSize(100);
        assertEquals(0, a.worldToScreen(10));
        // World 10 to 20 over 100 pixels is 10 pixels per unit: 15 maps to 50, and 75 maps back to
        // 17.5.
        assertEquals(50, a.worldToScreen(15));
        assertEquals(17.5, a.screenToWorld(75), 1e-9);
        a.setDeviceCoordinatesInverted(true);
        assertEquals(100, a.worldToScreen(10));
        // Device inversion measures from the far end: 18 gives 100 - 80 = 20.
        assertEquals(20, a.worldToScreen(18));
        assertEquals(18, a.screenToWorld(20), 1e-9);
        a.setWorldCoordinatesInverted(true);
        // With both flags set, 12 maps where 18 did before, 20.
        assertEquals(20, a.worldToScreen(12));
        a.setWorldMax(10);
        // setWorldMax(10) makes the world span 10 to 10; 10 is expected at 0, and any pixel, such
        // as 40, maps back to 10.
        assertEquals(0, a.worldToScreen(10));
        assertEquals(10, a.screenToWorld(40), 0);
    }

    @Test
    public void followsRangeFiresAndAgreesWithTransform() {
        final SimpleBoundedRangeModel range = new SimpleBoundedRangeModel(0, 1, 0, 1);
        final CoordinateAxisModel x = new OptimizedRangeCoordinateAxisModel(range);
        final CoordinateAxisModel y = new OptimizedCoordinateAxisModel(0, 4);
        x.addCoordinateListener(new CoordinateAxisListener() {
            public void rangeChanged(CoordinateAxisEvent event) {
                events++;
            }
        });
        x.setScreenSize(200);
        x.setScreenSize(200);
        range.setValue(this, 2, 2);
        // Three calls produce two events, as the test expects.
        assertEquals(2, events);
        // setValue(this, 2, 2) makes the world range 2 to 4, so 3 lies halfway across 200 pixels,
        // at 100.
        assertEquals(100, x.worldToScreen(3));
        y.setScreenSize(40);
        y.setDeviceCoordinatesInverted(true);
        // Each coordinate of the combined transform must equal what its own axis gives.
        final Point2D p = CoordinateAxisHelper.worldToScreen(x, y).transform(new Point2D.Double(3.5, 1), null);
        assertEquals(x.worldToScreen(3.5), p.getX(), 1e-9);
        assertEquals(y.worldToScreen(1), p.getY(), 1e-9);
    }
}
