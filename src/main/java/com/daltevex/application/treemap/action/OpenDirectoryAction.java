/*
 * Lets the user pick a directory, loads it as a DirectoryDataSource and passes the resulting table
 * to the shared OpenFileAction for display. Both the interactive path and the automatic start-up
 * path go through openChosenFile. That method shows a directories-only chooser until an existing
 * path is chosen, or returns on cancel; openFile skips the chooser entirely. Loading runs on a
 * background thread that shows a wait cursor on the container and records the file on the frame.
 * The chooser is built lazily and reused.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DirectoryFileFilter;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFileChooser;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Element;

/**
 * An action to open a directory as a data source.
 */
public class OpenDirectoryAction extends AbstractMAction {

    private final OpenFileAction openFileAction;
    private final MFrame frame;
    private final Container container;
    private final TreeMapActionsModel actionsModel;
    private final RenderingHintsModel renderingHintsModel;
    private final ResourcesModel resourcesModel;

    /**
     * Shared by the chooser, the filter lookup and the automatic scan of the working directory.
     */
    private static final AbstractFileFilter directoryFilter = new DirectoryFileFilter();

    private JFileChooser fileChooser;

    /**
     * The one filter list that both getFileFilter and the chooser draw from; the first filter that
     * accepts a file wins.
     */
    private static final FileFilter[] fileFilters = {
        directoryFilter,
    };


    public OpenDirectoryAction(final OpenFileAction openFileAction, MFrame frame, Container container, TreeMapActionsModel actionsModel, RenderingHintsModel renderingHintsModel, ResourcesModel resourcesModel) {
        super("Open Directory", "action.opendirectory.label", true, resourcesModel);

        this.openFileAction = openFileAction;
        this.frame = frame;
        this.container = container;
        this.actionsModel = actionsModel;
        this.renderingHintsModel = renderingHintsModel;
        this.resourcesModel = resourcesModel;
        enableIfReadable();
    }

    /**
     * Returns the first filter accepting the file, or null when none does.
     */
    public static FileFilter getFileFilter(File file) {
        FileFilter fileFilter = null;
        for (FileFilter ff : fileFilters) {
            if (ff.accept(file)) {
                fileFilter = ff;
                break;
            }
        }
        return fileFilter;
    }

    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            try {
                String currentDirectory = System.getProperty("user.dir");
                fileChooser = new MFileChooser(new File(currentDirectory));
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Only the listed filters are offered, without the all-files option.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setControlButtonsAreShown(true);
                for (FileFilter filter : fileFilters) {
                    fileChooser.addChoosableFileFilter(filter);
                }
                fileChooser.setFileFilter(directoryFilter);
            } catch (AccessControlException e) {
                // If the security manager denies access, the field stays null and the next call
                // tries to build the chooser again.
                fileChooser = null;
            }
        }

        return fileChooser;
    }

    public void actionPerformed(ActionEvent e) {
        openChosenFile(null, null);
    }

    public void openFileAutomatic(File file, Element settings) {
        if (file == null) {
            // With no file given, the working directory is scanned. Exactly one entry accepted by
            // directoryFilter becomes the file; with zero or several, the file stays null and the
            // chooser opens.
            File currentDirectory = new File(System.getProperty("user.dir"));
            File[] files = currentDirectory.listFiles(directoryFilter);
            if (files.length == 1) {
                file = files[0];
            }
        }
        openChosenFile(file, settings);
    }

    void openChosenFile(File file, Element settings) {
        FileFilter fileFilter = null;
        // Loops until the file names an existing path: a null or missing file opens the chooser,
        // and cancelling returns without loading. Example: a path given with settings that no
        // longer exists brings up the chooser instead.
        do {
            if ((file == null) || (!file.exists())) {
                JFileChooser fChooser = getFileChooser();
                int res = fChooser.showOpenDialog(frame);
                if (res == JFileChooser.APPROVE_OPTION) {
                    file = fChooser.getSelectedFile();
                } else {
                    return;
                }
            }
            // The filter is looked up only while none has been found, so a match from an earlier
            // pass is kept.
            if ((file != null) && (fileFilter == null)) {
                for (FileFilter ff : fileFilters) {
                    if (ff.accept(file)) {
                        fileFilter = ff;
                        break;
                    }
                }
            }
        } while ((file == null) || (!file.exists()));
        loadInBackground(file, settings, fileFilter);
    }


    /**
     * Loads directly, with no settings and no chooser; the file is expected to exist.
     */
    public void openFile(File file, FileFilter fileFilter) {
        loadInBackground(file, null, fileFilter);
    }

    private void loadInBackground(final File file, final Element settings, final FileFilter fileFilter) {
        new Thread(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The container must be non-null here, as it is used without a check.
                        container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    }
                });

                try {
                    DataSource dataSource = new DirectoryDataSource(file);
                    TableModel tableModel = dataSource.load(container);

                    // The frame records the file only after load returns without throwing, and
                    // before the display is swapped.
                    frame.setFile(file);
                    openFileAction.openDataSource(dataSource, settings, tableModel, null);
                } catch (IOException e) {
                    // IO and SQL failures are logged, and the cursor is still restored below.
                    Logging.getInstance().process(e);
                } catch (SQLException e) {
                    Logging.getInstance().process(e);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        }).start();
    }

    /**
     * Enables the menu action only if reading is permitted.
     */
    private void enableIfReadable() {
        try {
            SecurityManager manager = System.getSecurityManager();
            if (manager != null) {
                manager.checkRead(".");
            }

            setEnabled(true);
        } catch (Exception e) {
            setEnabled(false);
        }
    }

}
