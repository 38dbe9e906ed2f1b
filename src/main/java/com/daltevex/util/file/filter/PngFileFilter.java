/*
 * Accepts names ending in .png in any case; png is the default.
 */
package com.daltevex.util.file.filter;

/** A PNG image. */
public class PngFileFilter extends AbstractFileFilter {

    public PngFileFilter() {
        super("PNG image (*.png)", "png");
    }
}
