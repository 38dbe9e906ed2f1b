/*
 * Builds usage text from the application model and option descriptors and prints it to standard
 * output in one go.
 */
package com.daltevex.util.cli;

import com.daltevex.application.ApplicationModel;

/**
 * Command-line helpers.
 */
public final class CLUtil {

    private CLUtil() {
    }

    /** Prints the name, version and one line per option to standard output. */
    public static void printUsage(ApplicationModel application, CLOptionDescriptor[] descriptors) {
        final StringBuilder sb = new StringBuilder();
        sb.append(application.getName()).append(' ').append(application.getVersion()).append('\n');
        sb.append("Usage: ").append(application.getName()).append(" [options] [file]\n");
        for (CLOptionDescriptor d : descriptors) {
            // Letter ids show as "-x, --name"; other options get four spaces in place of "-x, " so
            // the long names line up.
            String form = (d.hasShortForm() ? "-" + (char) d.getId() + ", " : "    ") + "--" + d.getName();
            if (d.isArgumentRequired()) {
                form += " <arg>";
            }
            // %-28s pads the form so descriptions share a column unless a form is longer than 28
            // characters.
            sb.append(String.format("  %-28s %s%n", form, d.getDescription()));
        }
        System.out.print(sb);
    }
}
