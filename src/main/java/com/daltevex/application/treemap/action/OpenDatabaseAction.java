/*
 * Opens a database as the treemap's data. A modal dialog collects the driver, URL, credentials and
 * query, and its confirm action loads a table on a background thread. The result goes to the
 * shared OpenFileAction for display. The dialog and its confirm action are built on first use and
 * reused by every later invocation. While loading, the container shows a wait cursor, which is
 * restored once the load returns or its IO or SQL failure is logged.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.data.db.OpenDatabaseDialog;
import com.daltevex.data.source.JDBCDataSource;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * An action to open a database connection.
 */
public class OpenDatabaseAction extends AbstractMAction {
    private final OpenFileAction openFileAction;
    private final MFrame frame;
    private final Container container;
    private final TreeMapActionsModel actionsModel;
    private final RenderingHintsModel renderingHintsModel;
    private final ResourcesModel resourcesModel;
    /**
     * Created lazily in actionPerformed and kept for later invocations.
     */
    private OpenDatabaseDialog dialog;

    public OpenDatabaseAction(final OpenFileAction openFileAction, MFrame frame, Container container, TreeMapActionsModel actionsModel, RenderingHintsModel renderingHintsModel, ResourcesModel resourcesModel) {
        super("Open Database", "action.opendatabase.label", true, resourcesModel);

        this.openFileAction = openFileAction;
        this.frame = frame;
        this.container = container;
        this.actionsModel = actionsModel;
        this.renderingHintsModel = renderingHintsModel;
        this.resourcesModel = resourcesModel;
        enableIfReadable();
    }

    public void actionPerformed(ActionEvent e) {
        // First use only: creates the dialog and attaches the action it runs on confirm.
        if (dialog == null) {
            dialog = new OpenDatabaseDialog();
            final AbstractAction action = new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    // Loading runs on a new thread so the event dispatch thread stays free. Cursor
                    // changes are posted back with invokeLater because Swing components must be
                    // touched on that thread.
                    new Thread(new Runnable() {
                        public void run() {
                            // The container may be null; then no cursor feedback is shown.
                            if (container != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                    }
                                });
                            }

                            try {
                                char[] password = dialog.getPassword();
                                // The password char array becomes a String because the
                                // JDBCDataSource constructor takes a String.
                                String passwordString = new String(password);
                                final JDBCDataSource dataSource = new JDBCDataSource(dialog.getDatabaseDriver(), dialog.getURL(), dialog.getUsername(), passwordString, dialog.getQuery());
                                // load may block on the connection and query. The resulting table,
                                // with the driver name as title, goes to openFileAction, which
                                // builds the model and swaps the display on the event thread.
                                TableModel tableModel = dataSource.load(container);
                                openFileAction.openDataSource(dataSource, null, tableModel, dialog.getDatabaseDriver().toString());
                            } catch (IOException e) {
                                // IO and SQL failures are logged, not rethrown, and execution
                                // falls through so the cursor is still reset below.
                                Logging.getInstance().process(e);
                            } catch (SQLException e) {
                                Logging.getInstance().process(e);
                            }

                            if (container != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                    }
                                });
                            }
                        }
                    }).start();
                }
            };
            dialog.setAction(action);
        }

        // Being modal, setVisible blocks until the dialog closes; a load started from it runs on
        // its own thread.
        dialog.setModal(true);
        dialog.pack();
        dialog.setLocationRelativeTo(container);
        dialog.setVisible(true);
    }

    /**
     * Enables the menu action only if reading is permitted.
     */
    private void enableIfReadable() {
        try {
            SecurityManager manager = System.getSecurityManager();
            if (manager != null) {
                // checkRead throws SecurityException when reading the working directory is denied,
                // and the catch turns that into a disabled action.
                manager.checkRead(".");
            }

            setEnabled(true);
        } catch (Exception e) {
            setEnabled(false);
        }
    }

}
