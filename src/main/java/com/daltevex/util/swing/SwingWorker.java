package com.daltevex.util.swing;

import com.daltevex.util.logging.Logging;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {
    /** The work, off the event dispatch thread. */
    public abstract Object construct();

    /** Runs on the event dispatch thread after construct, even when it failed. */
    public void finished() {
    }

    /** Starts the worker thread with the given priority. */
    public void start(int priority) {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } catch (RuntimeException e) {
                    Logging.getInstance().process(e);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        thread.setPriority(priority);
        thread.start();
    }
}
