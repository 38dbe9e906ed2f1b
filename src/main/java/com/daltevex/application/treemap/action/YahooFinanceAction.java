/*
 * Action that loads data for one symbol through a finance data source and opens it through
 * OpenFileAction under the given name. Each trigger starts a worker thread. That thread queues the
 * wait cursor, runs the load and the open call itself, logs IOException and SQLException, and then
 * queues the default-cursor reset.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.data.source.YahooFinanceDataSource;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class YahooFinanceAction extends AbstractAction {

    private final OpenFileAction openFileAction;
    private final String name;
    private final String[] symbols;
    private final Component component;

    public YahooFinanceAction(OpenFileAction openFileAction, String name, String symbol, Component component) {
        super(name);
        this.openFileAction = openFileAction;
        this.name = name;
        // The single symbol is wrapped in a one-element array, since the data source is built from
        // an array.
        this.symbols = new String[]{symbol};
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        new Thread(new Runnable() {

            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    }
                });


                YahooFinanceDataSource source = new YahooFinanceDataSource(symbols);
                try {

                    TableModel treeMapTableModel = source.load(component);
                    // openDataSource is called here on the worker thread, not through invokeLater,
                    // and the result of load is passed on without a check.
                    openFileAction.openDataSource(source, null, treeMapTableModel, name);

                } catch (IOException e1) {
                    Logging.getInstance().process(e1);
                } catch (SQLException e1) {
                    Logging.getInstance().process(e1);
                }

                // Still reached after one of the two caught exceptions. Any other exception ends
                // the thread before this point, and the wait cursor stays.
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
