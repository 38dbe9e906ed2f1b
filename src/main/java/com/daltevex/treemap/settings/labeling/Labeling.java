package com.daltevex.treemap.settings.labeling;

/**
 * Which nodes get text. {@code toString()} is its stable name.
 */
public interface Labeling {

    /** Returns true when leaves show a label. */
    boolean isLeafLabeled();

    /** Returns true when groups show a header. */
    boolean isHeaderLabeled();
}
