package com.daltevex.resources;

import java.util.ListResourceBundle;

/**
 * Base of the resource classes: a bundle of {key, value} rows given by getContents().
 * Values keep their type (String, Boolean, Integer, Color ...).
 */
public abstract class AbstractResource extends ListResourceBundle {

    public AbstractResource() {
    }
}
