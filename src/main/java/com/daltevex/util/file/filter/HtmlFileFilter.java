/*
 * Accepts .html and .htm names in any case; html is the default.
 */
package com.daltevex.util.file.filter;

/** An HTML page. */
public class HtmlFileFilter extends AbstractFileFilter {

    public HtmlFileFilter() {
        super("HTML page (*.html, *.htm)", "html", "htm");
    }
}
