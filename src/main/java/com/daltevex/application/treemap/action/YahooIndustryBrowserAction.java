/*
 * Action labelled "Industry Browser" that loads industry data on a worker thread and opens it
 * through OpenFileAction under the same title. The wait cursor is queued first, and the load runs
 * on the worker thread. The open and the cursor reset are then queued on the event thread in that
 * order, so the open runs before the cursor changes back.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.data.source.YahooIndustryBrowserDataSource;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class YahooIndustryBrowserAction extends AbstractAction {

    private final OpenFileAction openFileAction;

    private final Component component;

    public YahooIndustryBrowserAction(OpenFileAction openFileAction, Component component) {
        super("Industry Browser");
        this.openFileAction = openFileAction;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        new Thread(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    }
                });

                try {
                    // Both locals are final so that the anonymous Runnable below can capture them.
                    final YahooIndustryBrowserDataSource dataSource = new YahooIndustryBrowserDataSource();
                    final TableModel treeMapTableModel = dataSource.load(component);

                    // Only reached when load returns without an exception. A failure skips the
                    // open but still queues the cursor reset.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                    openFileAction.openDataSource(dataSource, null, treeMapTableModel, "Industry Browser");
                        }
                    });

                } catch (IOException e1) {
                    Logging.getInstance().process(e1);
                } catch (SQLException e1) {
                    Logging.getInstance().process(e1);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        }).start();

    }
}
