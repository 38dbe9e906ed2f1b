/*
 * Action that loads tree map data from a fixed URL and opens it through the given OpenFileAction
 * under the given name. Each trigger starts a thread that queues three tasks on the Swing event
 * thread: wait cursor, then load and open, then default cursor. invokeLater runs them in that
 * order, so the cursor resets only after the load finishes or fails. IOException and SQLException
 * are logged, and a null table model opens nothing.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.data.source.TreeMapDataSource;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class URLOpenAction extends AbstractAction {
    private final OpenFileAction openFileAction;
    private final String name;
    private final URL url;
    private final Component component;

    /**
     * name is both the menu label, through super, and the title passed to openDataSource.
     */
    public URLOpenAction(OpenFileAction openFileAction, String name, URL url, Component component) {
        super(name);
        this.openFileAction = openFileAction;
        this.name = name;
        this.url = url;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    }
                });

                // The data source is built and loaded inside this event-thread task, not on the
                // new thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TreeMapDataSource source = new TreeMapDataSource(url);
                            TableModel treeMapTableModel = source.load(component);
                            if (treeMapTableModel != null) {
                                openFileAction.openDataSource(source, null, treeMapTableModel, name);
                            }
                        } catch (IOException e) {
                            Logging.getInstance().process(e);
                        } catch (SQLException e)    {
                            Logging.getInstance().process(e);
                        }
                    }
                });

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        }).start();
    }
}
