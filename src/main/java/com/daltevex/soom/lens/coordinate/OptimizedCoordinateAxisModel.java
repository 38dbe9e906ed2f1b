/*
 * Maps world values to pixels with a cached linear scale and offset. Each setter compares against
 * the stored value and, only on a real change, calls changed, which recomputes the cache through
 * update and then notifies listeners; the constructor computes it without firing. Screen size
 * starts at 0, so scale and offset stay 0 until a size is set.
 */
package com.daltevex.soom.lens.coordinate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A coordinate axis that caches its scale and offset, recomputing them only when the world range,
 * screen size or an inversion changes. Each such change fires {@code rangeChanged}.
 */
public class OptimizedCoordinateAxisModel implements CoordinateAxisModel {

    private final List<CoordinateAxisListener> listeners = new CopyOnWriteArrayList<CoordinateAxisListener>();
    private double worldMin;
    private double worldMax;
    private int screenSize;
    private boolean worldInverted;
    private boolean deviceInverted;
    private double scale;
    private double offset;

    public OptimizedCoordinateAxisModel(final double worldMin, final double worldMax) {
        this.worldMin = worldMin;
        this.worldMax = worldMax;
        update();
    }

    public int worldToScreen(final double world) {
        // A cast saturates instead of overflowing far outside the screen
        return (int) Math.floor(offset + scale * world + 0.5);
    }

    public double screenToWorld(final int screen) {
        // With scale 0 (empty world range or zero screen size) every pixel maps to worldMin,
        // avoiding a division by zero.
        return scale == 0 ? worldMin : (screen - offset) / scale;
    }

    public void setScreenSize(final int size) {
        if (size != screenSize) {
            screenSize = size;
            changed();
        }
    }

    public int getScreenSize() {
        return screenSize;
    }

    public void setWorldMin(final double worldMin) {
        setWorld(worldMin, worldMax);
    }

    public void setWorldMax(final double worldMax) {
        setWorld(worldMin, worldMax);
    }

    /** Sets both ends of the world range with at most one event. */
    protected void setWorld(final double min, final double max) {
        // Both ends are compared together, so changing both fires one event.
        if (min != worldMin || max != worldMax) {
            worldMin = min;
            worldMax = max;
            changed();
        }
    }

    public void setWorldCoordinatesInverted(final boolean inverted) {
        if (inverted != worldInverted) {
            worldInverted = inverted;
            changed();
        }
    }

    public void setDeviceCoordinatesInverted(final boolean inverted) {
        if (inverted != deviceInverted) {
            deviceInverted = inverted;
            changed();
        }
    }

    public double getScale() {
        return scale;
    }

    public double getOffset() {
        return offset;
    }

    public void addCoordinateListener(final CoordinateAxisListener listener) {
        listeners.add(listener);
    }

    private void update() {
        final double span = worldMax - worldMin;
        if (span == 0 || screenSize == 0) {
            scale = 0;
            offset = 0;
        } else if (worldInverted != deviceInverted) {
            scale = -screenSize / span;
            offset = screenSize - scale * worldMin;
        } else {
            scale = screenSize / span;
            offset = -scale * worldMin;
        }
    }

    private void changed() {
        // The cache is refreshed before listeners run so they read the new scale and offset.
        update();
        final CoordinateAxisEvent event = new CoordinateAxisEvent(this);
        for (CoordinateAxisListener l : listeners) {
            l.rangeChanged(event);
        }
    }
}
