/*
 * Starts the program in three ways and checks the settings or windows that result: the command
 * line together with a TreeMap.mtms file read from user.dir, the applet run by AppletHost with its
 * parameters, and the Mac application events for opening a file, About and Quit. The command-line
 * and Mac tests go through ProgramFixture and tearDown; the applet test closes its own window.
 * JVM-wide state changed on the way, such as user.dir, the locale, the look and feel and the
 * security manager, is put back in finally blocks.
 */
package com.daltevex.application.treemap;

import applethost.AppletHost;
import com.apple.eawt.Application;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.treemap.settings.TreeMapSettings;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.MenuJobsTest.showing;
import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.*;

/** Starting the program: command-line options, TreeMap.mtms, the applet and the Mac events. */
public class StartJobsTest {
    private ProgramFixture program;

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
    }

    @Test
    public void commandLineOptionsAndSettingsFileTakeEffect() throws Exception {
        File sales = sales();
        File folder = Files.createTempDirectory("mtms").toFile();
        // The file sets only the nesting, so Border at the nesting check can come from it alone,
        // since no option below sets nesting.
        Files.write(new File(folder, "TreeMap.mtms").toPath(),
                "<TreeMap><Layout><Nesting name=\"Border\"/></Layout></TreeMap>".getBytes("UTF-8"));
        // The program looks for TreeMap.mtms in user.dir while it starts
        String userDir = System.getProperty("user.dir");
        // Restored in finally even when open fails, so no later test starts in the temporary
        // folder.
        System.setProperty("user.dir", folder.getPath());
        try {
            // The assertions below check the effect of each option and its value on the shown
            // model's settings.
            program = open(sales.getPath(), "-e", "--algorithm", "Strip", "-c", "Units", "-s", "Units", "-b", "Country", "-k", "Color");
        } finally {
            System.setProperty("user.dir", userDir);
        }
        TreeMapSettings s = program.model().getSettings();
        assertEquals("Strip", s.getAlgorithm().toString());
        assertEquals("Border", s.getNesting().toString());
        assertEquals("Units", s.getColorVariable().getSelected().toString());
        assertEquals("Units", s.getSizeVariable().getSelected().toString());
        assertEquals("Color", s.getBackgroundVariable().getSelected().toString());
        assertEquals("Country", s.getLabelVariables().iterator().next().toString());
        // Tab titles are gathered from every tabbed pane in the frame on the event dispatch
        // thread.
        List<String> tabs = onEdt(() -> {
            List<String> titles = new ArrayList<String>();
            for (JTabbedPane pane : findAll(program.frame, JTabbedPane.class))
                for (int i = 0; i < pane.getTabCount(); i++)
                    titles.add(pane.getTitleAt(i));
            return titles;
        });
        assertTrue(tabs.toString(), tabs.contains("TreePlot") && tabs.contains("Cartogram"));
    }

    @Test
    public void appletShowsTheTreeMapOfItsParameters() throws Exception {
        LookAndFeel laf = UIManager.getLookAndFeel();
        Locale locale = Locale.getDefault();
        final File sales = sales();
        // The host is built and started on the event dispatch thread, and its start hands back the
        // applet it runs.
        final TreeMapApplet applet = onEdt(() -> new AppletHost(new String[]{
                "fileURL=" + sales.toURI(), "algorithm=Strip", "ordering=Name", "size=Units", "groupBy=Product", "color=Units", "language=fr"}).start());
        try {
            // The language parameter must set the JVM default locale, which the finally block sets
            // back.
            assertEquals(new Locale("fr"), Locale.getDefault());
            onEdt(() -> {
                final TreeMapMainPanel panel = find(applet, TreeMapMainPanel.class, null);
                assertTrue(panel.getTreeMapPanel().isShowing());
                // the parameters win over the file's own Configuration
                final TreeMapSettings s = model(panel).getSettings();
                assertEquals("Units", s.getSizeVariable().getSelected().toString());
                assertEquals("Units", s.getColorVariable().getSelected().toString());
                assertEquals("Product", s.getGroupByVariables().iterator().next().toString());
                // The Layout menu items must show the algorithm and ordering parameters as
                // selected.
                assertTrue(find(applet.getJMenuBar(), JMenuItem.class, "Strip").isSelected());
                assertTrue(find(applet.getJMenuBar(), JMenuItem.class, "Name").isSelected());
                return null;
            });
            // no licence was given
            assertNotNull(showing("Invalid"));
        } finally {
            // The applet's window is closed here because program stays null and tearDown does
            // nothing.
            SwingUtilities.getWindowAncestor(applet).dispose();
            UIManager.setLookAndFeel(laf);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void macOpenFileAboutAndQuit() throws Exception {
        // A fresh host: forget the listeners of the programs started before in this JVM
        Field field = Application.class.getDeclaredField("listeners");
        field.setAccessible(true);
        // Clearing the listeners leaves only the program started below to answer the host's
        // events.
        final Application host = Application.getApplication();
        ((List<?>) field.get(host)).clear();
        final File sales = sales();
        program = open(sales.getPath());

        CalculatedMTreeMapModel old = program.model();
        // openFile must report true, and the 22 rows must come from a new model object.
        assertTrue(onEdt(() -> host.openFile(sales.getPath())));
        assertEquals(22, program.waitForModel(old).getTableModel().getRowCount());

        // Queued rather than waited for, since About opens a modal dialog.
        SwingUtilities.invokeLater(host::about);
        Window about = showing("Version 1.9.22");
        click(button(about, "OK"));

        // The exit action ends the JVM: the exit is refused and recorded instead
        final int[] status = {-1};
        // Every other permission is granted; only exit is stopped, by recording the code and
        // throwing.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            assertTrue(host.quit());
        } finally {
            // Removed in finally so later code can exit normally.
            System.setSecurityManager(null);
        }
        // The status starts at -1, so 0 proves that quitting asked to exit with status 0.
        assertEquals(0, status[0]);
    }
}
