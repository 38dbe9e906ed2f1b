/*
 * Opens data in the running program in every way the File menu and main window offer:
 * tab-delimited files given as arguments, chosen or dropped, folders, a database query and online
 * samples, then checks reload, save and save-as. Test files are written into a temporary directory
 * by tab or inline, and tearDown disposes the program. After each open the test waits for the
 * model that follows the previous one and checks its rows, columns, settings or pixels. drop
 * stands in for the desktop by feeding a file list straight to the main window's drop target.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.application.treemap.model.MExpressionCalculatedColumn;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.view.MTreeMapView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Opening files, folders, databases and online data; reloading; saving. */
public class FileJobsTest {
    private ProgramFixture program;
    private final File dir;

    public FileJobsTest() throws Exception {
        dir = Files.createTempDirectory("filejobs").toFile();
    }

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
    }

    /** A tab-delimited file with a Name and a Value column and the given number of rows. */
    private File tab(String name, int rows) throws Exception {
        // Writes a header, then rows n0, n1 and so on, whose Value runs from 1 to rows; rows = 2
        // gives "n0\t1" and "n1\t2". Files.write overwrites a file of the same name, which the
        // reload test depends on.
        StringBuilder text = new StringBuilder("Name\tValue\n");
        for (int i = 0; i < rows; i++)
            text.append("n").append(i).append('\t').append(i + 1).append('\n');
        File file = new File(dir, name);
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        return file;
    }

    /**
     * Waits for the model that follows old and returns its row count.
     */
    private int rows(CalculatedMTreeMapModel old) throws Exception {
        return program.waitForModel(old).getTableModel().getRowCount();
    }

    /** Drops the file on the main window, as the desktop's drag and drop hands it over. */
    private void drop(final File file) throws Exception {
        // Offers only the Java file-list flavour, holding a one-element list with the file.
        final Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
        onEdt(() -> {
            DropTarget target = program.frame.getRootPane().getDropTarget();
            // dragEnter comes before drop, as in a real drag.
            target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
            // The drop event is overridden to serve the made-up list, and acceptDrop and
            // dropComplete do nothing because there is no real drag to report back to.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public Transferable getTransferable() {
                    return files;
                }

                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return files.isDataFlavorSupported(flavor);
                }

                public void acceptDrop(int action) {
                }

                public void dropComplete(boolean success) {
                }
            });
            return null;
        });
    }

    @Test
    public void opensTabDelimitedFilesChosenAndDropped() throws Exception {
        program = open(tab("a.txt", 3).getPath());
        CalculatedMTreeMapModel model = program.model();
        assertEquals(3, model.getTableModel().getRowCount());
        assertEquals("Value", model.getTableModel().getColumnName(1));

        click(program.menu("File", "Open..."));
        // The ".tsv" file is chosen under the "Tab-delimited" filter.
        choose(tab("b.tsv", 2), "Tab-delimited");
        assertEquals(2, rows(model));

        model = program.model();
        // A dropped ".tab" file must also be read as tab-delimited.
        drop(tab("c.tab", 4));
        assertEquals(4, rows(model));
    }

    @Test
    public void opensDirectoryWithOneRowPerFile() throws Exception {
        File folder = new File(dir, "folder");
        new File(folder, "sub").mkdirs();
        // Three files of 3, 5 and 0 bytes, one in the folder and two in a subfolder, must give
        // three rows, so files in subfolders and empty files each get a row.
        Files.write(new File(folder, "x.txt").toPath(), new byte[3]);
        Files.write(new File(folder, "sub/y.bin").toPath(), new byte[5]);
        Files.write(new File(folder, "sub/z").toPath(), new byte[0]);
        // the folder on the command line keeps the layout options given with it
        program = open(folder.getPath(), "--algorithm", "Strip", "--nesting", "Border");
        CalculatedMTreeMapModel old = program.model();
        assertEquals("Strip", old.getSettings().getAlgorithm().toString());
        assertEquals("Border", old.getSettings().getNesting().toString());

        click(program.menu("File", "Open Directory..."));
        choose(folder, null);
        CalculatedMTreeMapModel model = program.waitForModel(old);
        assertEquals(3, model.getTableModel().getRowCount());
        assertEquals("Name", model.getTableModel().getColumnName(0));

        // a file name typed in the chooser is no folder: the error is shown and the cursor comes back
        click(program.menu("File", "Open Directory..."));
        choose(new File(folder, "x.txt"), null);
        MenuJobsTest.showing("Cannot read directory");
        waitFor(() -> program.frame.getContentPane().getCursor().getType() == Cursor.DEFAULT_CURSOR ? true : null);
        // After the failure the program must still show the model from before.
        assertEquals(model, program.model());
    }

    @Test
    public void opensDatabaseQuery() throws Exception {
        // An in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive after the connection closes,
        // and the connection c stays open for the whole test as well.
        String url = "jdbc:h2:mem:filejobs;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url)) {
            c.createStatement().execute("CREATE TABLE fruit(name VARCHAR(20), weight INT);"
                    + "INSERT INTO fruit VALUES ('apple', 150), ('pear', 180), ('plum', 60)");
            program = open(tab("a.txt", 1).getPath());
            CalculatedMTreeMapModel old = program.model();
            click(program.menu("File", "Open Database..."));
            final java.awt.Window dialog = waitForDialog("Connect");
            onEdt(() -> {
                // The first text field takes the driver class and the second the URL.
                List<JTextField> fields = findAll(dialog, JTextField.class);
                fields.get(0).setText("org.h2.Driver");
                fields.get(1).setText(url);
                find(dialog, JTextArea.class, null).setText("SELECT name, weight FROM fruit WHERE weight > 100");
                return null;
            });
            click(button(dialog, "Connect"));
            CalculatedMTreeMapModel model = program.waitForModel(old);
            // Only apple and pear weigh more than 100, and the INT weight column must reach the
            // model as Integer.
            assertEquals(2, model.getTableModel().getRowCount());
            assertEquals(Integer.class, model.getTableModel().getColumnClass(1));
            // Dropping all objects empties the named in-memory database, which would otherwise
            // live on for later tests.
            c.createStatement().execute("DROP ALL OBJECTS");
        }
    }

    @Test
    public void opensOnlineDataThroughTheProxy() throws Exception {
        // Started before the proxy is set, so the update check at start finds no host.
        program = open(tab("a.txt", 1).getPath());
        // The online hosts stay available only inside this block and are closed when it ends.
        try (AutoCloseable hosts = onlineHosts()) {
            CalculatedMTreeMapModel model = program.model();
            String[] samples = {"Forbes Global 2000 - 2010", "US Budget Program Assessment Rating Tool 2008", "IEEE Spectrum Top R&D Spenders",
                    "Forbes World's Billionaires 2010", "Dolores Labs Color Names Data Set", "EM-DAT v. 12.07"};
            int[] counts = {30, 28, 25, 30, 36, 32};
            for (int i = 0; i < samples.length; i++) {
                click(program.menu("File", "Open Online Data", "Samplesoft", samples[i]));
                // The sample name is the assertion message, and each sample has its expected row
                // count; model is then moved on so the next wait is for the model after this one.
                assertEquals(samples[i], counts[i], rows(model));
                assertTrue(program.frame.getTitle().contains(samples[i]));
                model = program.model();
            }
            // The second provider's lists must load the same way.
            click(program.menu("File", "Open Online Data", "Yahoo Finance", "NASDAQ-100"));
            assertEquals(12, rows(model));

            model = program.model();
            click(program.menu("File", "Open Online Data", "Yahoo Finance", "Industry Browser"));
            assertEquals(24, rows(model));
        }
    }

    @Test
    public void reloadReadsTheChangedFile() throws Exception {
        File file = tab("a.txt", 2);
        program = open(file.getPath());
        final CalculatedMTreeMapModel model = program.model();
        // The file is rewritten with five rows; Reload must fill the same model object rather than
        // replace it.
        tab("a.txt", 5);
        click(program.menu("File", "Reload"));
        waitFor(() -> model.getTableModel().getRowCount() == 5 ? true : null);
        assertEquals(model, program.model());
    }

    @Test
    public void saveAsAndSaveKeepTableAndSettings() throws Exception {
        File sales = sales();
        // The saved sample is a zip archive whose first entry is treemap.xml.
        try (ZipFile zip = new ZipFile(sales)) {
            assertEquals("treemap.xml", zip.entries().nextElement().getName());
        }
        program = open(sales.getPath());
        final CalculatedMTreeMapModel model = program.model();
        onEdt(() -> {
            // The calculated Margin column is added before Save As, and it must come back as
            // column 8 of the reopened copy.
            model.getCalculatedTableModel().addColumn(new MExpressionCalculatedColumn(model.getTableModel(), "Margin", "[Profit] / [Sales]"));
            return null;
        });
        final File copy = new File(dir, "copy.mtm");
        click(program.menu("File", "Save As..."));
        choose(copy, null);
        waitFor(() -> copy.isFile() ? true : null);

        onEdt(() -> {
            // Group-by is changed after Save As, so Save must write to the copy for Country to
            // come back on reopening.
            model.getSettings().getGroupByVariables().setSelectedElements(model.getVariable(1));
            return null;
        });
        click(program.menu("File", "Save"));
        // This empty round waits for the save work already queued on the event thread.
        onEdt(() -> null);

        drop(copy);
        CalculatedMTreeMapModel reopened = program.waitForModel(model);
        assertEquals(22, reopened.getTableModel().getRowCount());
        assertEquals("Margin", reopened.getTableModel().getColumnName(8));
        assertEquals(model.getTableModel().getValueAt(3, 8), reopened.getTableModel().getValueAt(3, 8));
        StringBuilder groupBy = new StringBuilder();
        for (Object variable : reopened.getSettings().getGroupByVariables())
            groupBy.append(variable).append(';');
        assertEquals("Country;", groupBy.toString());
    }

    @Test
    public void imageAndSeriesColumnsShowAsBackgroundAndSurviveSaving() throws Exception {
        final Color[] colours = {Color.RED, Color.BLUE};
        // The second line gives the type of each column, declaring Picture an image column and
        // History a series.
        StringBuilder text = new StringBuilder("Name\tValue\tPicture\tHistory\nSTRING\tINTEGER\tIMAGE\tSERIES\n");
        for (int i = 0; i < 2; i++) {
            BufferedImage png = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = png.createGraphics();
            g.setColor(colours[i]);
            g.fillRect(0, 0, 4, 4);
            File file = new File(dir, i + ".png");
            ImageIO.write(png, "png", file);
            // The first image is given as a file URI and the second as a plain path, and both must
            // load; the series "3;5.5;i" must come back as three numbers.
            text.append("n").append(i).append('\t').append(i + 1).append('\t').append(i == 0 ? file.toURI() : file.getPath()).append("\t3;5.5;" + i + "\n");
        }
        File file = new File(dir, "pictures.txt");
        // The third row names a missing image and has an empty series, and both cells must read
        // back as null.
        Files.write(file.toPath(), text.append("n2\t3\tnone.png\t\n").toString().getBytes("UTF-8"));
        program = open(file.getPath());
        final CalculatedMTreeMapModel<AbstractMTreeMapNode> model = program.model();
        final MTreeMapView view = find(program.frame, TreeMapMainPanel.class, null).getTreeMapPanel().getTreeMap().getView();
        // The layout is done once the root exists and the view has the model's size.
        waitFor(() -> model.getRoot() != null && view.getSize().equals(model.getDimension()) ? view : null);
        final BufferedImage painted = onEdt(() -> {
            // Picture becomes the background variable, and the view is painted into an image off
            // screen.
            model.getSettings().getBackgroundVariable().setSelected(model.getVariable(2));
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(image.createGraphics());
            return image;
        });
        for (AbstractMTreeMapNode leaf : onEdt(() -> model.depthFirstIterator(model.getRoot())))
            if (leaf.isLeaf() && leaf.getRow() < 2) {
                Rectangle r = onEdt(() -> model.getShape(leaf).getBounds());
                // A point a quarter of the way into each leaf's shape must have its image's
                // colour, and an image cell gives an empty string value.
                assertEquals(colours[leaf.getRow()].getRGB(), painted.getRGB(r.x + r.width / 4, r.y + r.height / 4));
                assertEquals("", onEdt(() -> model.getStringValue(leaf, model.getVariable(2))));
            }

        final File copy = new File(dir, "pictures.mtm");
        click(program.menu("File", "Save As..."));
        choose(copy, null);
        waitFor(() -> copy.isFile() ? true : null);
        drop(copy);
        TableModel table = program.waitForModel(model).getTableModel();
        for (int i = 0; i < 2; i++) {
            // After saving and reopening, the cells must hold images of the same colour, and the
            // series must print as lists of doubles.
            assertEquals(colours[i].getRGB(), ((BufferedImage) table.getValueAt(i, 2)).getRGB(1, 1));
            assertEquals("[3.0, 5.5, " + i + ".0]", table.getValueAt(i, 3).toString());
        }
        assertNull(table.getValueAt(2, 2));
        assertNull(table.getValueAt(2, 3));
    }
}
