/*
 * Drives the running program through its Layout, Options, Language and Help menus and checks each
 * choice against the model, the frame or the dialog it opens. Each test starts the program on the
 * packed Sales data with ProgramFixture.open, and tearDown disposes it. Items reached by their
 * label path are clicked with doClick when they act on the event dispatch thread, or with click
 * when they open a modal dialog, whose window is then found by polling. Tests that change JVM-wide
 * state, such as the default locale, the look and feel, a stored preference or the proxies, put it
 * back in finally or try-with-resources.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.configuration.MTreeMapConfiguration;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.license.LicenseModel;
import com.daltevex.util.swing.MFrame;

import java.awt.Component;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.prefs.Preferences;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.*;

/** The Layout, Options, Language and Help menus. */
public class MenuJobsTest {
    /**
     * Null when open throws before assigning it, so tearDown only disposes a program that did
     * start.
     */
    private ProgramFixture program;

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
    }

    @Test
    public void layoutSubmenusChangeTheSettingAndTheLayout() throws Exception {
        program = open(sales().getPath());
        final CalculatedMTreeMapModel model = program.model();
        TreeMapSettings s = model.getSettings();
        // submenu, entry, the setting it changes, whether it moves the leaves
        Object[][] steps = {{"Algorithm", "Slice and Dice", s.getAlgorithmSelection(), true},
                {"Aggregation", "Average", s.getAggregationSelection(), false},
                {"Scale", "Logarithmic", s.getScaleSelection(), true},
                {"Ordering", "Name", s.getOrderingSelection(), true},
                {"Labeling", "Leaves", s.getLabelingSelection(), true},
                {"Nesting", "None", s.getNestingSelection(), true},
                {"Depth", "1", s.getDepthSelection(), false}};
        // Steps run in order on the same model, so each step's before is the layout left by the
        // step above it; for example Aggregation/Average must leave the first row's leaf on
        // exactly the same rectangle, while Algorithm/Slice and Dice must move or resize it.
        for (Object[] step : steps) {
            Rectangle2D before = leaf(model);
            JMenuItem item = program.menu("Layout", (String) step[0], (String) step[1]);
            // The entry must not be selected at the start, otherwise the click would prove nothing
            // about a change.
            assertFalse(item.isSelected());
            doClick(item);
            // The array holds Object, so the setting is cast back to read its selected value,
            // whose text must equal the entry's label.
            assertEquals(step[1], ((MutableSingleSelection<?>) step[2]).getSelected().toString());
            assertTrue(item.isSelected());
            // The submenu name is the failure message, and the expected flag is compared with
            // whether the bounds changed.
            assertEquals((String) step[0], step[3], !before.equals(leaf(model)));
        }
    }

    /** The bounds of the leaf of the first row. */
    private static Rectangle2D leaf(final CalculatedMTreeMapModel m) throws Exception {
        // Walks the tree depth first on the event dispatch thread and takes the first leaf whose
        // row is 0, so every call measures the same data row whatever the ordering.
        return onEdt(() -> {
            for (Object n : m.depthFirstIterator(m.getRoot()))
                if (m.isLeaf(n) && m.getRow(n) == 0)
                    return m.getShape(n).getBounds2D();
            return null;
        });
    }

    @Test
    public void optionsToggleCushionAntialiasingAndLogo() throws Exception {
        program = open(sales().getPath(), "-e");
        CalculatedMTreeMapModel model = program.model();
        RenderingHintsModel hints = ((MFrame) program.frame).getRenderingHintsModel();
        // The assertion requires Cushion to be on at start, since one click must leave FLAT
        // rendering.
        doClick(program.menu("Options", "Cushion"));
        assertEquals(RenderingFactory.FLAT, model.getSettings().getRendering());
        // A single click must switch off both the shape and the text antialiasing hints in the
        // frame's hints model.
        doClick(program.menu("Options", "Antialiasing"));
        assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, hints.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, hints.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));

        // The logo is the label whose text is TreeMap inside the configuration panel, looked up on
        // the event dispatch thread.
        final JLabel logo = onEdt(() -> {
            for (JLabel l : findAll(find(program.frame, MTreeMapConfiguration.class, null), JLabel.class))
                if ("TreeMap".equals(l.getText()))
                    return l;
            return null;
        });
        assertTrue(logo.isShowing());
        doClick(program.menu("Options", "Show Logo"));
        assertFalse(model.isLogoVisible());
        // Polls until the label stops showing, because the view may hide it only after events the
        // click queues.
        waitFor(() -> logo.isShowing() ? null : true);
    }

    @Test
    public void languageMenuRenamesTheMenus() throws Exception {
        // Kept so the finally block can restore it, letting later tests find the English labels.
        Locale locale = JComponent.getDefaultLocale();
        program = open(sales().getPath());
        try {
            doClick(program.menu("Language", "Deutsch"));
            assertEquals("[Datei, Sprache, Layout, Optionen, Hilfe]", menus());
            assertNotNull(program.menu("Layout", "Algorithmus"));
            // The Language menu now bears its German title, while the English entry keeps its own
            // name.
            doClick(program.menu("Sprache", "English"));
            assertEquals("[File, Language, Layout, Options, Help]", menus());
        } finally {
            JComponent.setDefaultLocale(locale);
        }
    }

    private String menus() throws Exception {
        // Every top-level component of the menu bar must be a JMenuItem; the list text reads like
        // "[File, Language, Layout, Options, Help]".
        return onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (Component c : program.frame.getJMenuBar().getComponents())
                names.add(((JMenuItem) c).getText());
            return names.toString();
        });
    }

    @Test
    public void lookAndFeelMenuSwitchesTheLookAndFeel() throws Exception {
        LookAndFeel laf = UIManager.getLookAndFeel();
        Preferences prefs = Preferences.userNodeForPackage(TreeMap.class);
        // The stored choice is saved because picking a look and feel may write it under this key.
        String stored = prefs.get("lookandfeel", null);
        program = open(sales().getPath());
        try {
            Object ui = program.frame.getJMenuBar().getUI();
            doClick(program.menu("Options", "Look and Feel", "GreenDream"));
            assertEquals("GreenDream", UIManager.getLookAndFeel().getName());
            // A new UI delegate on the menu bar shows that the open components were updated, not
            // only UIManager.
            assertNotSame(ui, program.frame.getJMenuBar().getUI());
        } finally {
            UIManager.setLookAndFeel(laf);
            // A key that was absent before is removed rather than set, so the node ends as it
            // began.
            if (stored == null)
                prefs.remove("lookandfeel");
            else
                prefs.put("lookandfeel", stored);
        }
    }

    @Test
    public void checkForUpdateReportsTheNewerVersion() throws Exception {
        // Started before the proxy is set, so the update check at start finds no host.
        program = open(sales().getPath());
        // While hosts is open, HTTP and HTTPS go through the local server, and closing it restores
        // the proxies and the socket factory.
        try (AutoCloseable hosts = onlineHosts()) {
            click(program.menu("Help", "Check for Update"));
            click(button(showing("A new version is available: 1.9.23."), "No"));
        }
    }

    @Test
    public void helpContentLeadsToTheDocumentation() throws Exception {
        program = open(sales().getPath());
        try (AutoCloseable hosts = onlineHosts()) {
            // No browser here: the address is shown, and the documentation host serves it
            click(program.menu("Help", "Content"));
            final Window dialog = waitForDialog("OK");
            // The address is read from the dialog's text field before it is closed, and it is
            // fetched while the proxies still point at the local server.
            final URL url = new URL(onEdt(() -> find(dialog, JTextField.class, null).getText()));
            click(button(dialog, "OK"));
            try (Scanner page = new Scanner(url.openStream(), "UTF-8")) {
                // With the start-of-input delimiter the Scanner gives the whole page as one token.
                assertTrue(page.useDelimiter("\\A").next().contains("<h1>TreeMap</h1>"));
            }
        }
    }

    @Test
    public void registerRefusesAKey() throws Exception {
        program = open(sales().getPath());
        click(program.menu("Help", "Register..."));
        final Window dialog = waitForDialog("Ok");
        onEdt(() -> {
            // Fields come in depth-first order: the first takes the name and the second takes the
            // key.
            List<JTextField> fields = findAll(dialog, JTextField.class);
            fields.get(0).setText("Tester");
            fields.get(1).setText("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-ZABCD");
            return null;
        });
        click(button(dialog, "Ok"));
        click(button(showing("The key is invalid"), "Cancel"));
        // The dialog closing is not enough, so the licence model is asked directly that it did not
        // become valid.
        assertNotEquals(LicenseModel.State.Valid, TreeMap.applicationModel.getLicenseModel().verify());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        program = open(sales().getPath());
        click(program.menu("Help", "About"));
        Window about = showing("Version 1.9.22");
        assertNotNull(showing("<b>TreeMap</b>"));
        click(button(about, "OK"));
    }

    /** Waits for a showing window with a label whose text holds the given text. */
    static Window showing(final String text) throws Exception {
        // Only showing windows are searched, labels without text are skipped, and the first window
        // with a matching label wins.
        return waitFor(() -> {
            for (Window w : windows())
                if (w.isShowing())
                    for (JLabel l : findAll(w, JLabel.class))
                        if (l.getText() != null && l.getText().contains(text))
                            return w;
            return null;
        });
    }

    /** Clicks on the event dispatch thread and waits for it and what it schedules there. */
    static void doClick(final JMenuItem item) throws Exception {
        onEdt(() -> {
            item.doClick(0);
            return null;
        });
        // The empty call returns only after the events the click queued ahead of it have run.
        onEdt(() -> null);
    }
}
