/*
 * Loads tree map settings from an XML file picked in an open dialog into the current model. The
 * dialog is created once and reused, offering only the settings filter. actionPerformed reopens
 * the dialog until an existing file and a filter are known, then parses the file with a
 * non-validating XOM Builder. It passes the root element to the model's load only if that root is
 * named TreeMap. setTreeMapModel must be called first; it enables the action only for a non-null
 * model.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapSettingsFileFilter;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFileChooser;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Imports file to the TreeMap.
 */
public class ImportSettingsAction extends AbstractMAction {
    private final Container parent;
    private MTreeMapModel treeMapModel;
    private static DaltevexTreeMapSettingsFileFilter settingsFilter = new DaltevexTreeMapSettingsFileFilter();
    private AbstractFileFilter defaultFilter = settingsFilter;

    private JFileChooser fileChooser;

    /**
     * Only the settings filter is offered, and with the accept-all filter turned off the dialog
     * lists only matching files.
     */
    private static final FileFilter fileFilters[] = new FileFilter[]{
            settingsFilter
    };

    public ImportSettingsAction(final Container parent, final ResourcesModel resourcesModel) {
        super("Import Settings", "action.importsettings.label", true, resourcesModel);
        this.parent = parent;

        URL imageURL = resourcesModel.getUrl("Import16.gif");
        if (imageURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imageURL));
        }
    }

    public void actionPerformed(ActionEvent event) {

        File file = null;
        FileFilter fileFilter = null;

        // A name that does not exist keeps the loop going and reopens the dialog; cancelling
        // returns without loading anything.
        do {
            final JFileChooser fc = createFileChooser();
            final int returnVal = fc.showOpenDialog(parent);

            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File nextFile = fc.getSelectedFile();
            FileFilter nextFileFilter = fc.getFileFilter();

            if (nextFile != null) {
                // With no filter reported, the first entry of fileFilters that accepts the file is
                // used.
                if (nextFileFilter == null) {
                    for (FileFilter aFileFilter : fileFilters) {
                        if (aFileFilter.accept(nextFile)) {
                            nextFileFilter = aFileFilter;
                            break;
                        }
                    }
                }
                if (nextFile != null && nextFile.exists() && nextFileFilter != null) {
                    file = nextFile;
                    fileFilter = nextFileFilter;
                }
            }
        }
        while (file == null || !file.exists() || fileFilter == null);


        // false turns validation off, so the file only needs to be well-formed XML.
        Builder builder = new Builder(false);

        // Parse XML
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            Document document = builder.build(inputStream);
            Element rootElement = document.getRootElement();
            // Any other root, such as one from an unrelated XML file, is skipped without a message
            // and leaves the model unchanged.
            if (rootElement.getLocalName().equals("TreeMap")) {
                treeMapModel.load(rootElement);
            }

        } catch (ParsingException e) {
            // Parse and read errors are shown to the user.
            Logging.getInstance().process(e);
        } catch (IOException e) {
            // ParsingException covers malformed XML and IOException covers open or read failures;
            // both reach Logging and leave the model as it was.
            Logging.getInstance().process(e);
        }

    }


    /**
     * Built lazily on first use, starting in the working directory, then reused; an
     * AccessControlException leaves the field null and null is returned.
     */
    private JFileChooser createFileChooser() {
        if (fileChooser == null) {
            try {
                String currentDirectory = System.getProperty("user.dir");
                fileChooser = new MFileChooser(new File(currentDirectory));
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // disable acceptAllFileFilter
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setControlButtonsAreShown(true);
                for (FileFilter fileFilter : fileFilters) {
                    fileChooser.addChoosableFileFilter(fileFilter);
                }
                fileChooser.setFileFilter(defaultFilter);
            } catch (AccessControlException e) {
                fileChooser = null;
            }
        }

        return fileChooser;
    }

    public void setTreeMapModel(MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;

        setEnabled(treeMapModel != null);
    }
}
