// Stand-in for a browser's applet host: runs TreeMapApplet in a window. Arguments are name=value
// applet parameters and one folder, the document base (default: the working directory):
//   java -cp target/treemap-1.9.22.jar:target/lib/* applethost.AppletHost docs fileURL=data.mtm
package applethost;

import com.daltevex.application.treemap.TreeMapApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final URL documentBase;

    public AppletHost(String[] args) throws MalformedURLException {
        File base = new File(".");
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i > 0)
                parameters.put(arg.substring(0, i), arg.substring(i + 1));
            else
                base = new File(arg);
        }
        documentBase = base.getAbsoluteFile().toURI().toURL();
    }

    /** Builds the applet with this stub, calls init() and start() and shows it in a frame. */
    public TreeMapApplet start() {
        TreeMapApplet applet = new TreeMapApplet();
        applet.setStub(this);
        JFrame frame = new JFrame("TreeMap Applet");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(1000, 700);
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return documentBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }

    public static void main(final String[] args) throws Exception {
        final AppletHost host = new AppletHost(args);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                host.start();
            }
        });
    }
}
