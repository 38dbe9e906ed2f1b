package com.daltevex.resources;

/**
 * Defaults of an application's main window.
 */
public interface Resource {

    /** @return the default width of the main window */
    Integer getMainFrameWidthDefaultValue();

    /** @return the default height of the main window */
    Integer getMainFrameHeightDefaultValue();
}
