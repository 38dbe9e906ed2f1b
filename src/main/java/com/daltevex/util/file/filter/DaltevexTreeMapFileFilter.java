package com.daltevex.util.file.filter;

/** A TreeMap file: a zip of treemap.xml and the data. */
public class DaltevexTreeMapFileFilter extends AbstractFileFilter {

    public DaltevexTreeMapFileFilter() {
        super("TreeMap file (*.mtm)", "mtm");
    }
}
