package com.daltevex.data.source;

import com.daltevex.util.file.filter.AbstractFileFilter;

import java.net.URL;

/** A readable file format: its name, its file filter and how to read it from a URL. */
public abstract class DataFormat {

    private final String name;
    private final AbstractFileFilter fileFilter;

    protected DataFormat(String name, AbstractFileFilter fileFilter) {
        this.name = name;
        this.fileFilter = fileFilter;
    }

    /** The name matched, ignoring case, by {@code -t} and the applet's {@code format}. */
    public String getName() {
        return name;
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public abstract DataSource createDataSource(URL url);
}
