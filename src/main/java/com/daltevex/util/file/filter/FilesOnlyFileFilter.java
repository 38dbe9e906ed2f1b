package com.daltevex.util.file.filter;

import java.io.File;

/** Accepts the regular files that a delegate filter accepts (all of them when it is null). */
public class FilesOnlyFileFilter extends AbstractFileFilter {

    private final AbstractFileFilter delegate;

    public FilesOnlyFileFilter(AbstractFileFilter delegate) {
        super(delegate == null ? "Files" : delegate.getDescription());
        this.delegate = delegate;
    }

    @Override
    public String getDefaultExtension() {
        return delegate == null ? null : delegate.getDefaultExtension();
    }

    @Override
    public boolean accept(File f) {
        return f != null && f.isFile() && (delegate == null || delegate.accept(f));
    }
}
