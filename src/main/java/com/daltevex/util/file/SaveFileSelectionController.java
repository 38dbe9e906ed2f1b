package com.daltevex.util.file;

import com.daltevex.util.file.filter.AbstractFileFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Makes a view's chooser act as a "save as" dialog. Create it after all filters are added: it
 * selects the filter that accepts the model's file and shows that file again. When the user picks
 * another filter, the name gets that filter's extension instead of the old one. Overwriting is
 * not asked about here.
 */
public class SaveFileSelectionController {

    public SaveFileSelectionController(final SimpleSingleFileSelectionModel model, FileSelectionView view) {
        final JFileChooser chooser = view.getFileChooser();
        final File file = model.getFile();
        if (file != null) {
            for (FileFilter filter : chooser.getChoosableFileFilters()) {
                if (filter.accept(file)) {
                    chooser.setFileFilter(filter);
                    break;
                }
            }
            chooser.setSelectedFile(file);
        }
        chooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                final String property = e.getPropertyName();
                if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(property) && e.getNewValue() != null) {
                    model.setFile((File) e.getNewValue());
                } else if (JFileChooser.FILE_FILTER_CHANGED_PROPERTY.equals(property)
                        && e.getNewValue() instanceof AbstractFileFilter && model.getFile() != null) {
                    // The name typed in the chooser wins over the model's
                    String name = model.getFile().getName();
                    if (chooser.getUI() instanceof BasicFileChooserUI) {
                        final String typed = ((BasicFileChooserUI) chooser.getUI()).getFileName();
                        if (typed != null && typed.trim().length() > 0) {
                            name = new File(typed.trim()).getName();
                        }
                    }
                    final AbstractFileFilter filter = (AbstractFileFilter) e.getNewValue();
                    final Object old = e.getOldValue();
                    final int dot = name.lastIndexOf('.');
                    if (!filter.acceptName(name) && dot > 0 && old instanceof AbstractFileFilter
                            && ((AbstractFileFilter) old).acceptName(name)) {
                        name = name.substring(0, dot);
                    }
                    final File dir = chooser.getCurrentDirectory();
                    chooser.setSelectedFile(FileHelper.addSuffix(new File(dir, name), filter.getDefaultExtension()));
                }
            }
        });
    }
}
