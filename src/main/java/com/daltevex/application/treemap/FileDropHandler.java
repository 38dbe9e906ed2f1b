/*
 * Accepts files dragged onto the application and hands the first one that can be opened to one of
 * two open actions supplied at construction. canImport admits only drops that carry a Java file
 * list. importData walks that list and sends a directory to the directory action and any other
 * file to the file action, but only when the matching static getFileFilter returns a non-null
 * filter.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.action.OpenDirectoryAction;
import com.daltevex.application.treemap.action.OpenFileAction;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;
import javax.swing.filechooser.FileFilter;

/**
 * A drop handler for dropping files to TreeMap.
 */
class FileDropHandler extends TransferHandler {

    private final OpenFileAction openFileAction;
    private final OpenDirectoryAction openDirectoryAction;

    public FileDropHandler(OpenFileAction openFileAction, OpenDirectoryAction openDirectoryAction) {
        this.openFileAction = openFileAction;
        this.openDirectoryAction = openDirectoryAction;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // A clipboard paste arrives with isDrop false, so this check limits the handler to
        // drag-and-drop.
        if (!support.isDrop()) {
            return false;
        }

        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        // importData repeats the check itself, so the unchecked cast below only ever sees a
        // file-list transfer.
        if (!canImport(support)) {
            return false;
        }

        Transferable t = support.getTransferable();
        try {
            @SuppressWarnings({"unchecked"})
            List<File> fileList = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);

            // Files that are null, missing or have no filter are skipped, and the method returns
            // after the first one it opens. For example, dropping an unknown file and then a
            // directory opens the directory, and any file after that is ignored.
            for (File file : fileList) {
                if (file != null && file.exists()) {
                    if (file.isDirectory()) {
                        FileFilter fileFilter = OpenDirectoryAction.getFileFilter(file);
                        if (fileFilter != null) {
                            openDirectoryAction.openFile(file, fileFilter);
                            return true;
                        }
                    } else {
                        FileFilter fileFilter = OpenFileAction.getFileFilter(file);
                        if (fileFilter != null) {
                            openFileAction.openFile(file, fileFilter);
                            return true;
                        }
                    }
                }
            }

            // Reached when no dropped file could be opened; the drop is still reported as
            // accepted.
            return true;
        } catch (UnsupportedFlavorException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
