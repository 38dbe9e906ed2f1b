/*
 * Checks that the save-file controller keeps a preset default file, selects the filter matching
 * its extension even though another filter was added first, and swaps the extension when a
 * different filter is chosen, writing the new file to the model as well.
 */
package com.daltevex.util.file;

import com.daltevex.util.file.filter.PngFileFilter;
import com.daltevex.util.file.filter.SvgFileFilter;
import org.junit.Test;

import javax.swing.JFileChooser;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class SaveFileSelectionControllerTest {

    @Test
    public void keepsDefaultFileAndSwapsExtensionWithFilter() {
        final SimpleSingleFileSelectionModel model = new SimpleSingleFileSelectionModel();
        final FileSelectionView view = new SingleFileSelectionView(model);
        final File dir = new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile();
        // The expected name "sales.txt.svg" shows addSuffix appends to the existing name rather
        // than replacing ".txt".
        view.setDefaultFile(FileHelper.addSuffix(new File(dir, "sales.txt"), "svg"));
        final PngFileFilter png = new PngFileFilter();
        final SvgFileFilter svg = new SvgFileFilter();
        // The first filter added is selected and would drop the svg name
        view.addFileFilter(png);
        view.addFileFilter(svg);
        // Built after the default file and filters are set; the instance is not kept, and the
        // assertions read its effect through the chooser.
        new SaveFileSelectionController(model, view);
        final JFileChooser chooser = view.getFileChooser();
        assertSame(svg, chooser.getFileFilter());
        assertEquals("sales.txt.svg", chooser.getSelectedFile().getName());
        // Only the filter's extension is swapped: "sales.txt.svg" becomes "sales.txt.png", and the
        // model is updated too.
        chooser.setFileFilter(png);
        assertEquals("sales.txt.png", chooser.getSelectedFile().getName());
        assertEquals("sales.txt.png", model.getFile().getName());
    }
}
