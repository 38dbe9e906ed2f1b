package com.daltevex.util.file;

import com.daltevex.util.file.filter.AbstractFileFilter;

import javax.swing.JFileChooser;
import java.io.File;

/** A file chooser set up to choose one file. */
public interface FileSelectionView {

    /** Suggests a file: its folder becomes the current one and its name is preselected. */
    void setDefaultFile(File file);

    /** Offers {@code filter} (this very instance), after those added before. */
    void addFileFilter(AbstractFileFilter filter);

    JFileChooser getFileChooser();
}
