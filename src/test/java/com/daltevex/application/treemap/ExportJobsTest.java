/*
 * Runs the export, copy and print commands on the sample sales file and checks the files,
 * clipboard image and printables they produce. Output goes into a temporary directory made for
 * each test instance and emptied in tearDown. The export helper opens File > Export..., chooses a
 * base name and file kind, then waits until the file with that kind's extension has content.
 * Images are checked against the view size and for not being blank; SVG, HTML and presentation
 * output is checked by counting elements per data row and per group and by searching for node
 * names.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.action.PrintAction;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.data.DataHelper;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.poi.hslf.extractor.QuickButCruddyTextExtractor;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.*;

/** File > Export Settings and Import Settings, Export (all formats), Copy and the Print printables. */
public class ExportJobsTest {
    private ProgramFixture program;
    /**
     * Made in the field initializer, which is why the constructor must declare Exception.
     */
    private final File dir = Files.createTempDirectory("export").toFile();

    public ExportJobsTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
        // Files go first, because File.delete removes a directory only when it is empty.
        for (File file : dir.listFiles())
            file.delete();
        dir.delete();
    }

    /**
     * Settings exported with the Strip algorithm must turn a newly opened model, which starts as
     * Squarified, into Strip when imported.
     */
    @Test
    public void exportsSettingsAndImportsThemIntoAnotherModel() throws Exception {
        File sales = sales();
        program = open(sales.getPath());
        final CalculatedMTreeMapModel model = program.model();
        onEdt(() -> {
            model.getSettings().setAlgorithm(MAlgorithmFactory.getInstance().get("Strip"));
            return null;
        });
        click(program.menu("File", "Export Settings..."));
        // The chosen name has no extension; the export adds ".mtms", which is the file the test
        // waits on.
        choose(new File(dir, "mine"), null);
        final File settings = new File(dir, "mine.mtms");
        waitFor(() -> settings.length() > 0 ? true : null);

        click(program.menu("File", "Open..."));
        choose(sales, null);
        // The same file is opened again so that the import goes into a model other than the one
        // the settings came from.
        final CalculatedMTreeMapModel other = program.waitForModel(model);
        assertEquals("Squarified", other.getSettings().getAlgorithm().toString());
        click(program.menu("File", "Import Settings..."));
        choose(settings, null);
        waitFor(() -> "Strip".equals(other.getSettings().getAlgorithm().toString()) ? true : null);

        // a folder that is not there takes no file, and the user is told
        click(program.menu("File", "Export Settings..."));
        // The target lies in a folder that does not exist, and the message shown must name the
        // file that could not be written.
        choose(new File(dir, "gone/mine"), null);
        MenuJobsTest.showing("gone" + File.separator + "mine.mtms");
    }

    @Test
    public void exportsEachFormat() throws Exception {
        program = open("-e", sales().getPath());
        CalculatedMTreeMapModel model = program.model();
        Dimension size = viewSize();

        BufferedImage png = ImageIO.read(export("PNG", "png"));
        assertEquals(size, new Dimension(png.getWidth(), png.getHeight()));
        assertPainted(png);

        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        // Turning off loading of the external DTD lets the SVG parse without fetching its DTD.
        xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        org.w3c.dom.Document svg = xml.newDocumentBuilder().parse(export("SVG", "svg"));
        // The SVG must hold one image element per data row.
        assertEquals(model.getTableModel().getRowCount(), svg.getElementsByTagName("image").getLength());
        assertNamed(model, svg.getDocumentElement().getTextContent(), false);

        // The tab-delimited export, read back, must match the original table in row count, first
        // column name and every first-column value.
        TableModel table = DataHelper.readTabDelimited(new FileInputStream(export("Tab", "txt")));
        TableModel original = model.getOriginalTableModel();
        assertEquals(original.getRowCount(), table.getRowCount());
        assertEquals(original.getColumnName(0), table.getColumnName(0));
        for (int row = 0; row < table.getRowCount(); row++)
            assertEquals(original.getValueAt(row, 0), table.getValueAt(row, 0));

        String html = new String(Files.readAllBytes(export("HTML", "html").toPath()), "UTF-8");
        assertTrue(html.contains("width=\"" + size.width + "\" height=\"" + size.height + "\""));
        // Splitting on "fillRect" gives one piece more than there are calls, and removing one call
        // per group must leave one per row; 22 rows and 4 groups give 26 calls and 27 pieces.
        assertEquals(model.getTableModel().getRowCount(), html.split("fillRect").length - 1 - groups(model));

        File ppt = export("Presentation", "ppt");
        SlideShow show = new SlideShow(new FileInputStream(ppt));
        assertEquals(1, show.getSlides().length);
        ShapeGroup group = (ShapeGroup) show.getSlides()[0].getShapes()[0];
        // The single slide holds one group shape with two shapes per data row plus one per group,
        // and groups also counts the root.
        assertEquals(2 * model.getTableModel().getRowCount() + groups(model), group.getShapes().length);
        // Unlike the SVG, the presentation text must also name every leaf.
        assertNamed(model, new QuickButCruddyTextExtractor(ppt.getPath()).getTextAsString(), true);
    }

    @Test
    public void copiesTheTreeMapAndPrintsBothTabs() throws Exception {
        program = open(sales().getPath());
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The clipboard is first set to text, so the wait ends only when the copy has put an image
        // there.
        clipboard.setContents(new StringSelection(""), null);
        click(program.menu("File", "Copy to Clipboard"));
        BufferedImage copied = waitFor(() -> {
            try {
                return (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
            } catch (Exception e) {
                return null;
            }
        });
        assertEquals(viewSize(), new Dimension(copied.getWidth(), copied.getHeight()));
        assertPainted(copied);

        final PrintAction print = (PrintAction) program.menu("File", "Print...").getAction();
        final JTabbedPane tabs = onEdt(() -> {
            // The tabbed pane wanted is the one whose second tab is "TreeTable".
            for (JTabbedPane pane : findAll(program.frame, JTabbedPane.class))
                if (pane.indexOfTab("TreeTable") == 1)
                    return pane;
            return null;
        });
        // The print action's private field "action" is read by reflection; with the map tab
        // showing it is a Printable that has exactly one page.
        Printable map = onEdt(() -> (Printable) field(print, "action"));
        assertEquals(Printable.PAGE_EXISTS, printPage(map, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printPage(map, 1));

        onEdt(() -> {
            tabs.setSelectedIndex(1);
            return null;
        });
        // With the TreeTable tab selected, the same field holds an object whose "table" field is
        // the table to print.
        JTable table = onEdt(() -> (JTable) field(field(print, "action"), "table"));
        assertEquals(Printable.PAGE_EXISTS, printPage(table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null), 0));
    }

    /** File > Export... as the kind of file; returns the file written, named with the filter's extension. */
    private File export(String kind, String extension) throws Exception {
        click(program.menu("File", "Export..."));
        choose(new File(dir, "map"), kind);
        final File file = new File(dir, "map." + extension);
        // The file name gets the extension of the chosen kind, and waitFor returns the file once
        // it has any content.
        return waitFor(() -> file.length() > 0 ? file : null);
    }

    private Dimension viewSize() throws Exception {
        return onEdt(() -> find(program.frame, TreeMapMainPanel.class, null).getTreeMapPanel().getTreeMap().getView().getSize());
    }

    /** The text holds the name of every group below the root, and of every leaf too when asked. */
    private static void assertNamed(CalculatedMTreeMapModel model, String text, boolean leaves) {
        // The current root itself is skipped, and leaves are checked only when leaves is true.
        for (Object node : model.breadthFirstIterator(model.getCurrentRoot()))
            if (node != model.getCurrentRoot() && (leaves || !model.isLeaf(node)))
                assertTrue(node + " missing", text.contains(node.toString()));
    }

    private static int groups(CalculatedMTreeMapModel model) {
        int n = 0;
        for (Object node : model.breadthFirstIterator(model.getCurrentRoot()))
            n += model.isLeaf(node) ? 0 : 1;
        return n;
    }

    /** Prints the page into a white A4-sized image and checks that something was drawn. */
    private static int printPage(final Printable printable, final int page) throws Exception {
        return onEdt(() -> {
            PageFormat format = new PageFormat();
            // The image is as large as the default page in points; filling it white means an
            // unpainted page shows a single colour.
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            int result = printable.print(g, format, page);
            g.dispose();
            if (result == Printable.PAGE_EXISTS)
                assertPainted(image);
            return result;
        });
    }

    /** More than two colours: the image is not blank. */
    private static void assertPainted(BufferedImage image) {
        Set<Integer> colours = new HashSet<Integer>();
        // Every third pixel in both directions is sampled, and more than two distinct colours
        // count as painted.
        for (int x = 0; x < image.getWidth(); x += 3)
            for (int y = 0; y < image.getHeight(); y += 3)
                colours.add(image.getRGB(x, y));
        assertTrue("blank image", colours.size() > 2);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
