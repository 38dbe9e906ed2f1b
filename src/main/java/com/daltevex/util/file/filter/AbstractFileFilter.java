package com.daltevex.util.file.filter;

import java.io.File;

/**
 * A file filter for both file choosers and {@code File.listFiles}: it accepts directories, so a
 * chooser can navigate, and files whose name ends with one of its extensions (ignoring case).
 */
public abstract class AbstractFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

    private final String description;
    private final String[] extensions;

    /** The first extension (without a dot) is the default one. */
    protected AbstractFileFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    /** The extension without a dot that names made for this filter get, null when there is none. */
    public String getDefaultExtension() {
        return extensions.length > 0 ? extensions[0] : null;
    }

    @Override
    public boolean accept(File f) {
        return f != null && (f.isDirectory() || acceptName(f.getName()));
    }

    /** True when the name ends with "." and one of the extensions, ignoring case. */
    public boolean acceptName(String name) {
        final String lower = name.toLowerCase();
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
