/*
 * Keeps one file, possibly null, and sends a ChangeEvent to every registered listener whenever a
 * set call actually changes it.
 */
package com.daltevex.util.file;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import java.io.File;

/** Holds the one file being chosen and tells listeners when it changes. */
public class SimpleSingleFileSelectionModel {

    private final EventListenerList listeners = new EventListenerList();
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        // Setting an equal file, or null when the file is already null, changes nothing and fires
        // no event.
        if (file == null ? this.file != null : !file.equals(this.file)) {
            this.file = file;
            // One event object is shared by all listeners of this change.
            final ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
                l.stateChanged(event);
            }
        }
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }
}
