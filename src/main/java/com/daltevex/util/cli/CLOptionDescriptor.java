package com.daltevex.util.cli;

/**
 * Describes one command-line option: its long name, flags, id and help text. The id is the
 * short letter as a char code, or a small number for an option with a long name only.
 */
public class CLOptionDescriptor {

    /** Flag: the option takes an argument. */
    public static final int ARGUMENT_REQUIRED = 1 << 1;
    /** Flag: the option takes no argument. */
    public static final int ARGUMENT_DISALLOWED = 1 << 3;

    private final String name;
    private final int flags;
    private final int id;
    private final String description;

    public CLOptionDescriptor(String name, int flags, int id, String description) {
        this.name = name;
        this.flags = flags;
        this.id = id;
        this.description = description;
    }

    /** @return the long name, used as "--name" */
    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /** @return true when the option takes an argument */
    boolean isArgumentRequired() {
        return (flags & ARGUMENT_REQUIRED) != 0;
    }

    /** @return true when the id is a letter usable as "-x" */
    boolean hasShortForm() {
        return id > ' ' && id < 127;
    }
}
