/*
 * Checks that the program opens the data file named on the command line, with 22 rows grouped by
 * Region, and that File > Open reloads it through the file chooser.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;

import java.io.File;
import javax.swing.JFrame;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.assertEquals;

/** Opening data sets: the file on the command line and File > Open. */
public class OpenJobsTest {
    private ProgramFixture program;

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
    }

    @Test
    public void opensTheFileGivenAndFileOpen() throws Exception {
        final File sales = sales();
        program = open(sales.getPath());
        CalculatedMTreeMapModel model = program.model();
        assertEquals(22, model.getTableModel().getRowCount());
        assertEquals("Region", model.getSettings().getGroupByVariables().iterator().next().toString());

        click(program.menu("File", "Open..."));
        choose(sales, null);
        // waitForModel accepts only a model object other than the first one, so reopening the same
        // file still proves a reload.
        assertEquals(22, program.waitForModel(model).getTableModel().getRowCount());
    }
}
