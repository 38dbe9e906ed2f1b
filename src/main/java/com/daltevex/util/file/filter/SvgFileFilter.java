/*
 * Accepts names ending in .svg in any case; svg is the default.
 */
package com.daltevex.util.file.filter;

/** An SVG image. */
public class SvgFileFilter extends AbstractFileFilter {

    public SvgFileFilter() {
        super("SVG image (*.svg)", "svg");
    }
}
