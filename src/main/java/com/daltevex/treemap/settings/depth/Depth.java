package com.daltevex.treemap.settings.depth;

/**
 * How many levels below the current root are shown. {@code toString()} is its stable name.
 */
public interface Depth {

    /** Returns true when nodes {@code depth} levels below the current root are shown (children are 1). */
    boolean display(int depth);
}
