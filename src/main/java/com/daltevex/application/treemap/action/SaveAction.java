package com.daltevex.application.treemap.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.data.TreeMapDataModel;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.data.DataHelper;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFileChooser;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

/**
 * Saves the data and its settings as a TreeMap file (.mtm): a zip with "treemap.xml" first, then
 * the original table as tab-delimited "data.txt" with a type row. Calculated columns come back from
 * their expressions in the settings.
 */
public class SaveAction extends AbstractAction {
    private static final DaltevexTreeMapFileFilter treeMapFilter = new DaltevexTreeMapFileFilter();
    private final MFrame frame;
    private final ApplicationModel applicationModel;
    private CalculatedMTreeMapModel treeMapModel;
    private JFileChooser fileChooser;

    public SaveAction(MFrame frame, ApplicationModel applicationModel, final PropertiesModel propertiesModel, ResourcesModel resourcesModel) {
        this.frame = frame;
        this.applicationModel = applicationModel;
        AbstractMAction.bindName(this, TreeMapResource.ACTION_SAVE_LABEL, "Save", "", propertiesModel);
    }

    public void setTreeMapModel(CalculatedMTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        setEnabled(treeMapModel != null);
    }

    /**
     * Writes over the frame's file when it is an existing TreeMap file; otherwise asks for one.
     */
    public void actionPerformed(ActionEvent e) {
        File file = frame.getFile();
        if (file == null || !file.isFile() || !treeMapFilter.acceptName(file.getName())) {
            file = chooseFile();
        }
        if (file != null) {
            save(file);
        }
    }

    /**
     * Asks for a TreeMap file, suggesting the current data's name with the .mtm extension. Returns
     * null when cancelled, or when the user declines to overwrite an existing file.
     */
    File chooseFile() {
        if (fileChooser == null) {
            fileChooser = new MFileChooser(new File(System.getProperty("user.dir")));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.addChoosableFileFilter(treeMapFilter);
            fileChooser.setFileFilter(treeMapFilter);
        }
        // "sales.txt" is suggested as "sales.mtm", in the folder of the current file if any.
        String name = frame.getFilename();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File folder = frame.getFile() != null ? frame.getFile().getAbsoluteFile().getParentFile() : fileChooser.getCurrentDirectory();
        fileChooser.setSelectedFile(new File(folder, name + "." + treeMapFilter.getDefaultExtension()));

        if (fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION || fileChooser.getSelectedFile() == null) {
            return null;
        }
        File file = FileHelper.addSuffix(fileChooser.getSelectedFile(), treeMapFilter.getDefaultExtension());
        // Only an explicit No cancels; any other answer overwrites.
        if (file.exists()) {
            int n = JOptionPane.showConfirmDialog(frame, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (n == JOptionPane.NO_OPTION) {
                return null;
            }
        }
        return file;
    }

    /**
     * Writes the TreeMap file and makes it the frame's file. Failures are logged, and the frame's
     * file then stays as it was.
     */
    public void save(File file) {
        // The same root as Export Settings writes, so the settings part reads back the same way.
        Element rootElement = new Element("TreeMap");
        rootElement.addAttribute(new Attribute("version", applicationModel.getVersionModel().toString()));
        rootElement.addAttribute(new Attribute("x", Integer.toString(frame.getX())));
        rootElement.addAttribute(new Attribute("y", Integer.toString(frame.getY())));
        rootElement.addAttribute(new Attribute("width", Integer.toString(frame.getWidth())));
        rootElement.addAttribute(new Attribute("height", Integer.toString(frame.getHeight())));
        rootElement.addAttribute(new Attribute("user", applicationModel.getLicenseModel().getUsername()));
        treeMapModel.save(rootElement);

        File data = null;
        try {
            // DataHelper writes to a file, which is then copied into the zip.
            data = File.createTempFile("treemap", ".txt");
            DataHelper.saveCustom(new TreeMapDataModel(treeMapModel.getOriginalTableModel()), data, "\t", true, true, "");

            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
            try {
                zos.putNextEntry(new ZipEntry("treemap.xml"));
                Serializer serializer = new Serializer(zos, "UTF-8");
                serializer.setIndent(4);
                serializer.write(new Document(rootElement));
                zos.closeEntry();
                zos.putNextEntry(new ZipEntry("data.txt"));
                FileHelper.copy(new FileInputStream(data), zos);
                zos.closeEntry();
            } finally {
                zos.close();
            }
            frame.setFile(file);
        } catch (IOException e) {
            Logging.getInstance().process(e);
        } finally {
            if (data != null) {
                data.delete();
            }
        }
    }
}
