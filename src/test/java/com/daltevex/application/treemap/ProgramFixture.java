package com.daltevex.application.treemap;

import com.daltevex.application.treemap.data.TreeMapCompiler;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.treemap.MTreeMap;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import onlinehosts.OnlineHostsServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Starts the program as a user does, through {@code TreeMap.main}, answers the licence dialog with
 * Try, and finds the program's windows, menus and components for the job tests.
 */
public class ProgramFixture {
    public final JFrame frame;

    private ProgramFixture(JFrame frame) {
        this.frame = frame;
    }

    /** Runs TreeMap.main with the arguments, presses Try and waits for the main window. */
    public static ProgramFixture launch(final String... args) throws Exception {
        final List<Window> before = windows();
        Thread main = new Thread(new Runnable() {
            public void run() {
                TreeMap.main(args);
            }
        }, "TreeMap.main");
        main.setDaemon(true);
        main.start();
        JDialog licence = waitForDialog("Try");
        click(button(licence, "Try"));
        final JFrame frame = (JFrame) waitFor(new Callable<Window>() {
            public Window call() {
                for (Window w : windows())
                    if (w instanceof JFrame && w.isShowing() && !before.contains(w))
                        return w;
                return null;
            }
        });
        main.join(20000);
        return new ProgramFixture(frame);
    }

    /** Launches the program on a data file and waits until its tree map is shown. */
    public static ProgramFixture open(String... args) throws Exception {
        ProgramFixture fixture = launch(args);
        fixture.waitForModel(null);
        return fixture;
    }

    /** Waits until the main window shows a tree map model other than the given one. */
    public CalculatedMTreeMapModel waitForModel(final CalculatedMTreeMapModel old) throws Exception {
        return waitFor(new Callable<CalculatedMTreeMapModel>() {
            public CalculatedMTreeMapModel call() throws Exception {
                TreeMapMainPanel panel = find(frame, TreeMapMainPanel.class, null);
                CalculatedMTreeMapModel model = panel == null ? null : model(panel);
                return model != null && model != old ? model : null;
            }
        });
    }

    /** The model shown in the main window. */
    public CalculatedMTreeMapModel model() throws Exception {
        return onEdt(new Callable<CalculatedMTreeMapModel>() {
            public CalculatedMTreeMapModel call() throws Exception {
                return model(find(frame, TreeMapMainPanel.class, null));
            }
        });
    }

    static CalculatedMTreeMapModel model(TreeMapMainPanel panel) throws Exception {
        // MTreeMap keeps its model private and offers no getter.
        Field field = MTreeMap.class.getDeclaredField("model");
        field.setAccessible(true);
        return (CalculatedMTreeMapModel) field.get(panel.getTreeMapPanel().getTreeMap());
    }

    /** The menu item reached through the menu bar by its labels, e.g. "File", "Save". */
    public JMenuItem menu(final String... path) throws Exception {
        return onEdt(new Callable<JMenuItem>() {
            public JMenuItem call() {
                Component[] items = frame.getJMenuBar().getComponents();
                JMenuItem item = null;
                for (String label : path) {
                    item = null;
                    for (Component c : items)
                        if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                            item = (JMenuItem) c;
                    assertNotNull("no menu item " + label, item);
                    items = item instanceof JMenu ? ((JMenu) item).getMenuComponents() : new Component[0];
                }
                return item;
            }
        });
    }

    /** Closes every window and takes out the algorithms expert mode registers for the whole JVM. */
    public void dispose() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Window w : windows())
                    w.dispose();
                return null;
            }
        });
        Field field = AlgorithmFactory.class.getDeclaredField("algorithms");
        field.setAccessible(true);
        ((List<?>) field.get(AlgorithmFactory.getInstance())).removeAll(Arrays.asList(AlgorithmFactory.VORONOI, AlgorithmFactory.TAGCLOUD));
    }

    // ---- Swing helpers ----

    /** Clicks later on the event dispatch thread, so a modal dialog it opens does not block. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
    }

    /** Runs on the event dispatch thread and returns the result. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Polls (on the event dispatch thread) until the call gives a non-null value. */
    public static <T> T waitFor(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(call);
            if (value != null)
                return value;
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** Answers the showing file chooser with the file, under the filter whose description starts with filter (if not null). */
    public static void choose(final File file, final String filter) throws Exception {
        final JFileChooser chooser = waitFor(() -> {
            for (Window w : windows())
                if (w.isShowing() && find(w, JFileChooser.class, null) != null)
                    return find(w, JFileChooser.class, null);
            return null;
        });
        onEdt(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters())
                if (filter != null && f.getDescription().startsWith(filter))
                    chooser.setFileFilter(f);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** Waits for a showing dialog that holds a button with the given text. */
    public static JDialog waitForDialog(final String buttonText) throws Exception {
        return waitFor(new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : windows())
                    if (w instanceof JDialog && w.isShowing() && find(w, AbstractButton.class, buttonText) != null)
                        return (JDialog) w;
                return null;
            }
        });
    }

    public static AbstractButton button(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, text);
        assertNotNull("no button " + text, button);
        return button;
    }

    /** The first component of the type below root (depth first) whose text is text, or any when null. */
    public static <T extends Component> T find(Component root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText()))))
            return type.cast(root);
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Every component of the type below root. */
    public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
        List<T> all = new ArrayList<T>();
        if (type.isInstance(root))
            all.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents())
                all.addAll(findAll(child, type));
        return all;
    }

    public static List<Window> windows() {
        List<Window> list = new ArrayList<Window>();
        for (Window w : Window.getWindows())
            list.add(w);
        for (Frame f : Frame.getFrames())
            if (!list.contains(f))
                list.add(f);
        return list;
    }

    /** Serves the online hosts stand-in on free local ports and points the JVM's proxies and trust at it until closed. */
    public static AutoCloseable onlineHosts() throws Exception {
        final OnlineHostsServer hosts = new OnlineHostsServer(new File("stubs/samples"));
        final int[] ports = hosts.start(0, 0);
        final String[] keys = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
        final String[] values = {"127.0.0.1", Integer.toString(ports[0]), "127.0.0.1", Integer.toString(ports[1])}, old = new String[4];
        for (int i = 0; i < 4; i++) {
            old[i] = System.getProperty(keys[i]);
            System.setProperty(keys[i], values[i]);
        }
        final SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(hosts.context().getSocketFactory());
        return () -> {
            for (int i = 0; i < 4; i++)
                restore(keys[i], old[i]);
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            hosts.stop();
        };
    }

    private static void restore(String key, String value) {
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }

    /** The sample data set samples/Sales packed by TreeMapCompiler into a .mtm in a new folder. */
    public static File sales() throws Exception {
        TreeMapCompiler.main(new String[]{"samples/Sales"});
        File folder = Files.createTempDirectory("treemap").toFile();
        File file = new File(folder, "Sales.mtm");
        Files.move(new File("Sales.mtm").toPath(), file.toPath());
        return file;
    }
}
