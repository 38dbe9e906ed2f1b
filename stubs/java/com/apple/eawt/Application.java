// Stand-in for the Mac OS host's com.apple.eawt.Application: the singleton keeps its listeners and
// delivers open-file, about and quit events to them. The host's events come from openFile, about
// and quit, or, when the system property com.apple.eawt.stdin is true, from lines on standard
// input: "open <file>", "about", "quit".
package com.apple.eawt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.SwingUtilities;

public class Application {
    private static Application application;
    private final List<ApplicationListener> listeners = new CopyOnWriteArrayList<ApplicationListener>();

    public static synchronized Application getApplication() {
        if (application == null) {
            application = new Application();
            if (Boolean.getBoolean("com.apple.eawt.stdin")) {
                Thread reader = new Thread(new Runnable() {
                    public void run() {
                        application.readCommands();
                    }
                }, "eawt-host");
                reader.setDaemon(true);
                reader.start();
            }
        }
        return application;
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    /** Delivers an open-file event; returns whether a listener handled it. */
    public boolean openFile(String filename) {
        ApplicationEvent event = new ApplicationEvent(this, filename);
        for (ApplicationListener listener : listeners)
            listener.handleOpenFile(event);
        return event.isHandled();
    }

    public boolean about() {
        ApplicationEvent event = new ApplicationEvent(this, null);
        for (ApplicationListener listener : listeners)
            listener.handleAbout(event);
        return event.isHandled();
    }

    public boolean quit() {
        ApplicationEvent event = new ApplicationEvent(this, null);
        for (ApplicationListener listener : listeners)
            listener.handleQuit(event);
        return event.isHandled();
    }

    private void readCommands() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                final String command = line.trim();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (command.startsWith("open "))
                            openFile(command.substring(5).trim());
                        else if (command.equals("about"))
                            about();
                        else if (command.equals("quit"))
                            quit();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
