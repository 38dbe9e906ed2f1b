/*
 * Saves the window position and size, the version, the user name and the tree map's settings to an
 * XML file chosen in a save dialog. The dialog is built once and reused, offering a settings
 * filter and a tree-map filter, with the settings filter preselected. actionPerformed reopens the
 * dialog until both a file and a filter are known and asks before overwriting. It then builds a
 * TreeMap root element, lets the model add its own content through save, and serializes the
 * document. setTreeMapModel must be called before the action runs; it also enables the action only
 * for a non-null model.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapSettingsFileFilter;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFileChooser;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

/**
 * Exports the TreeMap properties in a file.
 */
public class ExportSettingsAction extends AbstractMAction {
    private final MFrame frame;
    private final Container parent;
    private final ApplicationModel applicationModel;

    private MTreeMapModel treeMapModel;
    private static DaltevexTreeMapSettingsFileFilter settingsFilter = new DaltevexTreeMapSettingsFileFilter();
    private static DaltevexTreeMapFileFilter treeMapFilter = new DaltevexTreeMapFileFilter();
    private AbstractFileFilter defaultFilter = settingsFilter;
    private JFileChooser fileChooser;
    /**
     * Serves both to fill the chooser and as the ordered list tried when the chooser reports no
     * filter.
     */
    private static final FileFilter fileFilters[] = new FileFilter[]{settingsFilter, treeMapFilter};

    public ExportSettingsAction(final MFrame frame, final Container parent, final ApplicationModel applicationModel, final ResourcesModel resourcesModel) {
        super("Export Settings", "action.exportsettings.label", true, resourcesModel);
        this.frame = frame;
        this.parent = parent;
        this.applicationModel = applicationModel;

        URL imageURL = resourcesModel.getUrl("Export16.gif");
        if (imageURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imageURL));
        }
    }

    public void actionPerformed(ActionEvent event) {

        FileFilter fileFilter = null;

        File file = null;

        // Repeats until a file and filter are both known; cancelling or closing the dialog returns
        // without writing.
        do {
            JFileChooser fc = createFileChooser();
            int returnVal = fc.showSaveDialog(parent);

            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File nextFile = fc.getSelectedFile();
            FileFilter nextFileFilter = fc.getFileFilter();

            nextFile = FileHelper.addSuffix(nextFile, ((AbstractFileFilter) (nextFileFilter)).getDefaultExtension());

            if (nextFile != null) {
                // With no filter reported, the first entry of fileFilters that accepts the file is
                // taken, e.g. a name the settings filter accepts picks the settings filter.
                if (nextFileFilter == null) {
                    for (FileFilter aFileFilter : fileFilters) {
                        if (aFileFilter.accept(nextFile)) {
                            nextFileFilter = aFileFilter;
                            break;
                        }
                    }
                }
                if (nextFile != null && nextFileFilter != null) {
                    file = nextFile;
                    fileFilter = nextFileFilter;
                }
            }
        }
        while (file == null || fileFilter == null);

        if (file.exists()) {
            int n = JOptionPane.showConfirmDialog(frame, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (n == JOptionPane.NO_OPTION) {
                return;
            }
        }

        Element rootElement = new Element("TreeMap");
        rootElement.addAttribute(new Attribute("version", applicationModel.getVersionModel().toString()));
        // Frame geometry is stored as decimal strings: a frame at (100,50) sized 800x600 gives
        // x="100" y="50" width="800" height="600".
        rootElement.addAttribute(new Attribute("x", Integer.toString(frame.getX())));
        rootElement.addAttribute(new Attribute("y", Integer.toString(frame.getY())));
        rootElement.addAttribute(new Attribute("width", Integer.toString(frame.getWidth())));
        rootElement.addAttribute(new Attribute("height", Integer.toString(frame.getHeight())));
        rootElement.addAttribute(new Attribute("user", applicationModel.getLicenseModel().getUsername()));
        // The model adds its settings beneath this root; ImportSettingsAction loads only documents
        // whose root is named TreeMap.
        treeMapModel.save(rootElement);

        Document document = new Document(rootElement);

        // Written as UTF-8 with four-space indentation, and the stream is closed by
        // try-with-resources.
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            Serializer serializer = new Serializer(os, "UTF-8");
            serializer.setIndent(4);
            serializer.write(document);
        } catch (IOException e) {
            // Write errors are shown to the user.
            Logging.getInstance().process(e);
        }
    }

    /**
     * Created lazily on first use, starting in the working directory, then reused so the last
     * directory and filter carry over between exports. If creation throws AccessControlException,
     * the field stays null and null is returned.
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

    /**
     * Enables the action only for a non-null model, since actionPerformed calls treeMapModel.save.
     */
    public void setTreeMapModel(MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;

        setEnabled(treeMapModel != null);
    }
}
