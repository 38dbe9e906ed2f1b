package com.daltevex.util.file;

import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.swing.MFileChooser;

import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.io.File;

/**
 * A chooser of one file that follows a {@link SimpleSingleFileSelectionModel}. It offers only the
 * filters added to it (no "All Files"), so the chosen filter always is one of them.
 */
public class SingleFileSelectionView implements FileSelectionView {

    private final SimpleSingleFileSelectionModel model;
    private final JFileChooser chooser = new MFileChooser(new File(System.getProperty("user.dir")));

    public SingleFileSelectionView(final SimpleSingleFileSelectionModel model) {
        this.model = model;
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                final File file = model.getFile();
                if (file != null && !file.equals(chooser.getSelectedFile())) {
                    chooser.setSelectedFile(file);
                }
            }
        });
    }

    /** A relative file is taken from the working directory. */
    public void setDefaultFile(File file) {
        model.setFile(file == null ? null : file.getAbsoluteFile());
    }

    /**
     * The chooser selects the first filter added, which may reject the default file and so clear
     * it: {@link SaveFileSelectionController} puts both right once every filter is added.
     */
    public void addFileFilter(AbstractFileFilter filter) {
        chooser.addChoosableFileFilter(filter);
    }

    public JFileChooser getFileChooser() {
        return chooser;
    }
}
