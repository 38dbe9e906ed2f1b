package com.daltevex.soom.lens.coordinate;

/**
 * Maps world values linearly from [worldMin, worldMax] onto screen pixels [0, screenSize]. Each
 * inversion flips the mapping (both together cancel out). The mapping is
 * {@code screen = getOffset() + getScale() * world}.
 */
public interface CoordinateAxisModel {

    int worldToScreen(double world);

    double screenToWorld(int screen);

    void setScreenSize(int size);

    int getScreenSize();

    void setWorldMin(double worldMin);

    void setWorldMax(double worldMax);

    /** Flips the world range, so that worldMax lies at pixel 0. */
    void setWorldCoordinatesInverted(boolean inverted);

    /** Flips the screen, so that pixel 0 is at the far end (larger values drawn higher on a y axis). */
    void setDeviceCoordinatesInverted(boolean inverted);

    /** Pixels per world unit, negative when the mapping is flipped; 0 for an empty world range. */
    double getScale();

    /** The screen position of world value 0. */
    double getOffset();

    void addCoordinateListener(CoordinateAxisListener listener);
}
