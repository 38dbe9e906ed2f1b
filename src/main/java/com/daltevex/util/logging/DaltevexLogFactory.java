/*
 * A commons-logging factory that hands out one cached log per name and forwards every record to
 * whatever output Logging holds at the moment of the call. Because each log fetches that output
 * afresh, an output set later with setOutput also applies to logs created earlier. Attributes live
 * in their own table, apart from the log cache. release empties the cache, so the next getInstance
 * for a name builds a new log.
 */
package com.daltevex.util.logging;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A commons-logging factory whose logs write to the output of {@link Logging}.
 */
public class DaltevexLogFactory extends LogFactory {

    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private final Hashtable<String, Log> logs = new Hashtable<String, Log>();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public String[] getAttributeNames() {
        // Returns a copy of the names as they are now, so later attribute changes do not alter an
        // array already returned.
        return attributes.keySet().toArray(new String[0]);
    }

    public void setAttribute(String name, Object value) {
        // Hashtable rejects null values, so a null value removes the attribute instead of being
        // stored.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public Log getInstance(Class clazz) {
        // Logs are keyed by the fully qualified class name, so getInstance(Foo.class) and
        // getInstance of that name as a string return the same log.
        return getInstance(clazz.getName());
    }

    /**
     * Synchronized because the get-then-put below is not atomic even on a Hashtable; without it
     * two threads could create two logs for one name.
     */
    public synchronized Log getInstance(String name) {
        Log log = logs.get(name);
        if (log == null) {
            log = new OutputLog(name);
            logs.put(name, log);
        }
        return log;
    }

    public void release() {
        // Logs already handed out keep working after this, since they hold only their name.
        logs.clear();
    }

    /** A log that prefixes its name and forwards to the current logging output. */
    private static class OutputLog implements Log {

        private final String name;

        OutputLog(String name) {
            this.name = name;
        }

        private boolean on(int level) {
            // Checks the current output on every call, so a replaced output or changed level takes
            // effect at once.
            return Logging.getInstance().getOutput().isEnabled(level);
        }

        /**
         * Tests the level before building the text so disabled records cost no string
         * concatenation; a log named "db" writing "open" sends "[db] open".
         */
        private void log(int level, Object message, Throwable t) {
            if (on(level)) {
                Logging.getInstance().getOutput().output(level, "[" + name + "] " + message, t);
            }
        }

        public boolean isTraceEnabled() { return on(LoggingOutput.TRACE); }
        public boolean isDebugEnabled() { return on(LoggingOutput.DEBUG); }
        public boolean isInfoEnabled() { return on(LoggingOutput.INFO); }
        public boolean isWarnEnabled() { return on(LoggingOutput.WARN); }
        public boolean isErrorEnabled() { return on(LoggingOutput.ERROR); }
        public boolean isFatalEnabled() { return on(LoggingOutput.FATAL); }
        public void trace(Object m) { log(LoggingOutput.TRACE, m, null); }
        public void trace(Object m, Throwable t) { log(LoggingOutput.TRACE, m, t); }
        public void debug(Object m) { log(LoggingOutput.DEBUG, m, null); }
        public void debug(Object m, Throwable t) { log(LoggingOutput.DEBUG, m, t); }
        public void info(Object m) { log(LoggingOutput.INFO, m, null); }
        public void info(Object m, Throwable t) { log(LoggingOutput.INFO, m, t); }
        public void warn(Object m) { log(LoggingOutput.WARN, m, null); }
        public void warn(Object m, Throwable t) { log(LoggingOutput.WARN, m, t); }
        public void error(Object m) { log(LoggingOutput.ERROR, m, null); }
        public void error(Object m, Throwable t) { log(LoggingOutput.ERROR, m, t); }
        public void fatal(Object m) { log(LoggingOutput.FATAL, m, null); }
        public void fatal(Object m, Throwable t) { log(LoggingOutput.FATAL, m, t); }
    }
}
