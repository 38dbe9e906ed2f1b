package com.daltevex.util.java2d;

import java.awt.RenderingHints;
import javax.swing.event.ChangeListener;

/**
 * The rendering hints shared by the views; listeners hear of every change.
 */
public interface RenderingHintsModel {

    /** Stores one hint and notifies the listeners. */
    void setRenderingHint(RenderingHints.Key key, Object value);

    /** Returns the value stored for the key, or null. */
    Object getRenderingHint(RenderingHints.Key key);

    /** Returns a copy of all hints, never null. */
    RenderingHints getRenderingHints();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
