/*
 * Stores rendering hints in one RenderingHints map guarded by the map's own lock, and notifies
 * change listeners after each write.
 */
package com.daltevex.util.java2d;

import java.awt.RenderingHints;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A rendering hints model backed by a {@link RenderingHints} map; starts empty.
 */
public class SimpleRenderingHintsModel implements RenderingHintsModel {

    private final RenderingHints hints = new RenderingHints(null);
    private final EventListenerList listeners = new EventListenerList();

    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        synchronized (hints) {
            // A null value removes the key, so getRenderingHint returns null for it afterwards.
            if (value == null) {
                hints.remove(key);
            } else {
                hints.put(key, value);
            }
        }
        // Listeners run after the lock is released, so one that reads the model back does not hold
        // it while notifying; every set call fires, even when the value is unchanged.
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            l.stateChanged(event);
        }
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        synchronized (hints) {
            return hints.get(key);
        }
    }

    @Override
    public RenderingHints getRenderingHints() {
        synchronized (hints) {
            // Cloned under the lock, so callers can change the copy without touching the model.
            return (RenderingHints) hints.clone();
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }
}
