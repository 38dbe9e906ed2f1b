package com.daltevex.util.update;

import com.daltevex.application.SimpleVersionModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Fetches the updates file and compares its newest version with the running one. A newer
 * version runs the update action, with the values "version" and "url" put into it; otherwise
 * the no-update action runs, if set. The automatic form stays silent on failure.
 * <p>
 * The updates file: {@code <updates><update version="1.9.23" url="http://..."/>...</updates>}.
 */
public class CheckForUpdateAction extends AbstractAction {
    /** Value key of the newer version, put into the update action. */
    public static final String VERSION = "version";

    /** Value key of the download address, put into the update action. */
    public static final String URL = "url";

    private final String updatesUrl;

    private final SimpleVersionModel currentVersion;

    private final boolean automatic;

    private Action updateAction;

    private Action noUpdateAction;

    public CheckForUpdateAction(String updatesUrl, SimpleVersionModel currentVersion, boolean automatic,
                                PropertiesModel propertiesModel) {
        this.updatesUrl = updatesUrl;
        this.currentVersion = currentVersion;
        this.automatic = automatic;
        AbstractMAction.bindName(this, "action.update.label", "Check for Update", "", propertiesModel);
    }

    public void setUpdateAction(Action updateAction) {
        this.updateAction = updateAction;
    }

    public void setNoUpdateAction(Action noUpdateAction) {
        this.noUpdateAction = noUpdateAction;
    }

    /** Checks on the calling thread, or on a new one when called on the event dispatch thread. */
    public void actionPerformed(ActionEvent e) {
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(new Runnable() {
                public void run() {
                    check();
                }
            }).start();
        } else {
            check();
        }
    }

    private void check() {
        final Element newest;
        try {
            newest = newest();
        } catch (final Exception e) {
            if (!automatic) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(null, "The check for updates failed: "
                                + (e instanceof UnknownHostException ? "unknown host " : "") + e.getLocalizedMessage(),
                                (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
            return;
        }
        final boolean newer = newest != null && new SimpleVersionModel(newest.getAttributeValue(VERSION)).compareTo(currentVersion) > 0;
        final Action action = newer ? updateAction : noUpdateAction;
        if (action == null) {
            return;
        }
        if (newer) {
            action.putValue(VERSION, newest.getAttributeValue(VERSION));
            action.putValue(URL, newest.getAttributeValue(URL));
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(CheckForUpdateAction.this, ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

    /** @return the element with the highest version in the updates file, or null when it lists none */
    private Element newest() throws Exception {
        final URLConnection connection = new URL(updatesUrl).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        final Elements updates;
        try (InputStream in = connection.getInputStream()) {
            updates = new Builder().build(in).getRootElement().getChildElements();
        }
        Element newest = null;
        for (int i = 0; i < updates.size(); i++) {
            final Element update = updates.get(i);
            if (update.getAttribute(VERSION) != null && (newest == null
                    || new SimpleVersionModel(update.getAttributeValue(VERSION)).compareTo(new SimpleVersionModel(newest.getAttributeValue(VERSION))) > 0)) {
                newest = update;
            }
        }
        return newest;
    }
}
