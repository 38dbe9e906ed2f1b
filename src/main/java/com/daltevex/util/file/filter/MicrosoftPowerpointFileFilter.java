/*
 * Accepts names ending in .ppt in any case, with ppt as the default extension.
 */
package com.daltevex.util.file.filter;

/** A binary 97-2003 presentation. */
public class MicrosoftPowerpointFileFilter extends AbstractFileFilter {

    public MicrosoftPowerpointFileFilter() {
        super("Presentation 97-2003 (*.ppt)", "ppt");
    }
}
