package com.daltevex.application.treemap.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Prints the set table, fitted to the page width, through the table's own print dialog. It stays
 * disabled while the table is null.
 */
public class PrintTreeTableAction extends AbstractAction {
    private JTable table;

    public PrintTreeTableAction(ResourcesModel resourcesModel) {
        URL imgURL = resourcesModel.getUrl("Print16.gif");
        if (imgURL != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(imgURL));
        }
        AbstractMAction.bindName(this, "action.print.label", "Print", "...", resourcesModel.getPropertiesModel());
    }

    public void setComponent(JTable table) {
        this.table = table;
        setEnabled(table != null);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Returns false when the dialog is cancelled.
            table.print(JTable.PrintMode.FIT_WIDTH);
        } catch (PrinterException ex) {
            Logging.getInstance().process(ex);
        }
    }
}
