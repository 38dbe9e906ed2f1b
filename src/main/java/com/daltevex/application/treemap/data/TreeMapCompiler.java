/*
 * Packs every entry listed directly in the directory given as the first command-line argument into
 * a zip archive, named after that directory with an .mtm extension and written relative to the
 * working directory. The file treemap.xml, when present, becomes the first entry. An argument that
 * is not a directory only prints an error.
 */
package com.daltevex.application.treemap.data;

import com.daltevex.util.file.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TreeMapCompiler {

    public static void main(String[] args) {
        File directory = new File(args[0]);
        try {
            if (directory.isDirectory()) {
                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(directory.getName() + ".mtm"))) {
                    File[] files = directory.listFiles();
                    // treemap.xml is written first, followed by all other files
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file.getName().equals("treemap.xml")) {
                            // Entries are named by the plain file name, so the archive is flat.
                            zos.putNextEntry(new ZipEntry(file.getName()));
                            FileHelper.copy(new FileInputStream(file), zos);
                            zos.closeEntry();
                        }
                    }
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (!file.getName().equals("treemap.xml")) {
                            zos.putNextEntry(new ZipEntry(file.getName()));
                            FileHelper.copy(new FileInputStream(file), zos);
                            zos.closeEntry();
                        }
                    }
                }
            } else {
                System.err.println("Input is not a directory!");
            }
        } catch (IOException e) {
            // Any I/O failure ends the packing and prints its stack trace, and try-with-resources
            // still closes the zip stream.
            e.printStackTrace();
        }
    }

}
