package com.daltevex.util.logging;

import org.apache.commons.logging.LogFactory;

/**
 * The process-wide logging entry: caught failures and commons-logging records go to one output.
 */
public final class Logging {

    private static final Logging INSTANCE = new Logging();

    private volatile LoggingOutput output = new LoggingOutput() {
        public void output(int level, String message, Throwable throwable) {
            if (message != null) {
                System.err.println(message);
            }
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    };

    private Logging() {
    }

    /** @return the process-wide instance */
    public static Logging getInstance() {
        return INSTANCE;
    }

    /** Routes commons-logging through the given factory class. */
    public static void setCommonsLogFactory(Class<? extends LogFactory> factoryClass) {
        System.setProperty(LogFactory.FACTORY_PROPERTY, factoryClass.getName());
        // the factory is cached once used, so drop the cached one
        LogFactory.releaseAll();
    }

    /** @return the current output */
    public LoggingOutput getOutput() {
        return output;
    }

    /** Replaces the output. */
    public void setOutput(LoggingOutput output) {
        this.output = output;
    }

    /** Reports a caught failure as an error. */
    public void process(Throwable throwable) {
        output.output(LoggingOutput.ERROR, throwable.getLocalizedMessage(), throwable);
    }
}
