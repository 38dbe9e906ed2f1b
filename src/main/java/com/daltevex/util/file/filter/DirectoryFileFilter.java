package com.daltevex.util.file.filter;

import java.io.File;

/** Accepts directories only, leaving out hidden ones (such as ".git"). */
public class DirectoryFileFilter extends AbstractFileFilter {

    public DirectoryFileFilter() {
        super("Directory");
    }

    @Override
    public boolean accept(File f) {
        return f != null && f.isDirectory() && !f.isHidden();
    }
}
