package com.daltevex.jide.logging;

import com.daltevex.util.logging.LoggingOutput;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows errors to the user in a dialog over the main window, with the stack trace as details.
 * Other records, and errors while a dialog is open or without a display, go to the console.
 */
public class JideLoggingOutput implements LoggingOutput {
    private final Component parent;

    private volatile boolean showing;

    public JideLoggingOutput(Component parent) {
        this.parent = parent;
    }

    public void output(int level, final String message, final Throwable throwable) {
        if (!isEnabled(level)) {
            return;
        }
        if (level < ERROR || showing || GraphicsEnvironment.isHeadless()) {
            if (message != null) {
                System.err.println(message);
            }
            if (throwable != null) {
                throwable.printStackTrace();
            }
            return;
        }
        showing = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    show(message, throwable);
                } finally {
                    showing = false;
                }
            }
        });
    }

    private void show(String message, Throwable throwable) {
        // An unknown host's message is the bare host name, which alone tells the user nothing
        final JideOptionPane pane = new JideOptionPane(throwable instanceof UnknownHostException ? "Unknown host: " + message
                : message == null ? String.valueOf(throwable) : message, JOptionPane.ERROR_MESSAGE);
        if (throwable != null) {
            final StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            pane.setDetails(trace.toString());
        }
        final JDialog dialog = pane.createDialog(parent, "Error");
        dialog.setResizable(true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
