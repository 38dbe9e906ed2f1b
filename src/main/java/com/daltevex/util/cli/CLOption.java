package com.daltevex.util.cli;

/**
 * One parsed command-line item: an option with its argument, or a plain argument (id 0).
 */
public class CLOption {

    /** Id of a plain argument, such as a file name. */
    public static final int TEXT_ARGUMENT = 0;

    private final int id;
    private final String argument;

    CLOption(int id, String argument) {
        this.id = id;
        this.argument = argument;
    }

    /** @return the descriptor id, or 0 for a plain argument */
    public int getId() {
        return id;
    }

    /** @return the argument or the plain text; null for an option without argument */
    public String getArgument() {
        return argument;
    }
}
