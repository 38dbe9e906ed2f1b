package com.daltevex.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File utilities. */
public final class FileHelper {

    private FileHelper() {
    }

    /** Copies {@code in} to its end into {@code out}, then closes {@code in}; {@code out} stays open. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Appends "." and {@code extension} (given with or without the dot) to the file's name unless
     * the name already ends with it, ignoring case. A null file gives null; a null or empty
     * extension leaves the file as it is.
     */
    public static File addSuffix(File file, String extension) {
        if (file == null || extension == null || extension.length() == 0) {
            return file;
        }
        final String suffix = extension.startsWith(".") ? extension : "." + extension;
        if (file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
            return file;
        }
        return new File(file.getParentFile(), file.getName() + suffix);
    }
}
