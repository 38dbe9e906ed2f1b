package com.daltevex.util.logging;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Logs to standard error and, when asked, to a simple window as well.
 */
public class ConsoleLoggingOutput implements LoggingOutput {

    private static final String[] LEVELS = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"};

    private final boolean debugging;
    private final JTextArea textArea;

    /**
     * @param title         the title of the logging window
     * @param windowVisible true to show a logging window too (not when headless)
     * @param debugging     true to keep debug and trace records
     */
    public ConsoleLoggingOutput(final String title, boolean windowVisible, boolean debugging) {
        this.debugging = debugging;
        textArea = windowVisible && !GraphicsEnvironment.isHeadless() ? new JTextArea() : null;
        if (textArea != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    final JFrame frame = new JFrame(title);
                    frame.add(new JScrollPane(textArea));
                    frame.setSize(600, 400);
                    frame.setVisible(true);
                }
            });
        }
    }

    public boolean isEnabled(int level) {
        return debugging || level >= INFO;
    }

    public void output(int level, String message, Throwable throwable) {
        if (!isEnabled(level)) {
            return;
        }
        final StringWriter text = new StringWriter();
        final PrintWriter out = new PrintWriter(text);
        out.println(LEVELS[Math.max(0, Math.min(level, FATAL))] + ": " + message);
        if (throwable != null) {
            throwable.printStackTrace(out);
        }
        out.flush();
        System.err.print(text);
        if (textArea != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    textArea.append(text.toString());
                }
            });
        }
    }
}
