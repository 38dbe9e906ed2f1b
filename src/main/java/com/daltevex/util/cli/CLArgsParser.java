package com.daltevex.util.cli;

import java.util.Vector;

/**
 * Parses command-line arguments against option descriptors: "-l de", "-lde", "--language de",
 * "--language=de", grouped flags "-eg", and "--" to end the options. Options may repeat. Any
 * other item is a plain argument with id 0.
 */
public class CLArgsParser {

    private final CLOptionDescriptor[] descriptors;
    private final Vector<CLOption> arguments = new Vector<CLOption>();
    private String errorString;

    /** Parses at once; see {@link #getErrorString()} for the outcome. */
    public CLArgsParser(String[] args, CLOptionDescriptor[] descriptors) {
        this.descriptors = descriptors;
        errorString = parse(args);
    }

    /** @return null when parsing succeeded, otherwise a one-line message */
    public String getErrorString() {
        return errorString;
    }

    /** @return the parsed items in command-line order */
    public Vector<CLOption> getArguments() {
        return arguments;
    }

    private String parse(String[] args) {
        boolean optionsEnded = false;
        for (int i = 0; i < args.length; i++) {
            final String a = args[i];
            if (!optionsEnded && a.equals("--")) {
                optionsEnded = true;
            } else if (optionsEnded || !a.startsWith("-") || a.length() == 1) {
                arguments.add(new CLOption(CLOption.TEXT_ARGUMENT, a));
            } else if (a.startsWith("--")) {
                final int eq = a.indexOf('=');
                final String name = eq < 0 ? a.substring(2) : a.substring(2, eq);
                String value = eq < 0 ? null : a.substring(eq + 1);
                final CLOptionDescriptor d = find(name, -1);
                if (d == null) {
                    return "Unknown option --" + name;
                }
                if (d.isArgumentRequired()) {
                    if (value == null) {
                        if (i + 1 == args.length) {
                            return "Missing argument to option --" + name;
                        }
                        value = args[++i];
                    }
                } else if (value != null) {
                    return "Option --" + name + " takes no argument";
                }
                arguments.add(new CLOption(d.getId(), value));
            } else {
                for (int j = 1; j < a.length(); j++) {
                    final char c = a.charAt(j);
                    final CLOptionDescriptor d = find(null, c);
                    if (d == null) {
                        return "Unknown option -" + c;
                    }
                    if (!d.isArgumentRequired()) {
                        arguments.add(new CLOption(d.getId(), null));
                        continue;
                    }
                    // the rest of the item, or else the next item, is the argument
                    String value = a.substring(j + 1);
                    if (value.length() == 0) {
                        if (i + 1 == args.length) {
                            return "Missing argument to option -" + c;
                        }
                        value = args[++i];
                    }
                    arguments.add(new CLOption(d.getId(), value));
                    break;
                }
            }
        }
        return null;
    }

    /** @return the descriptor with the long name, or with the short letter id; null if none */
    private CLOptionDescriptor find(String name, int id) {
        for (CLOptionDescriptor d : descriptors) {
            if (name != null ? d.getName().equals(name) : d.hasShortForm() && d.getId() == id) {
                return d;
            }
        }
        return null;
    }
}
