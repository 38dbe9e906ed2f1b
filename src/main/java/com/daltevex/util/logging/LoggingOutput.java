package com.daltevex.util.logging;

/**
 * A sink for log records: the console, a window or dialogs.
 */
public interface LoggingOutput {

    int TRACE = 0;
    int DEBUG = 1;
    int INFO = 2;
    int WARN = 3;
    int ERROR = 4;
    int FATAL = 5;

    /**
     * Writes one record. May be called from any thread.
     * @param level     one of the level constants
     * @param message   the text, may be null
     * @param throwable the cause, may be null
     */
    void output(int level, String message, Throwable throwable);

    /** @return true when records of the level are kept; by default INFO and above */
    default boolean isEnabled(int level) {
        return level >= INFO;
    }
}
