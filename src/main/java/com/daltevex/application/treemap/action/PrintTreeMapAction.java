package com.daltevex.application.treemap.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Prints the set component, usually the tree map view, on one page, scaled to fit the printable
 * area. It stays disabled while the component is null.
 */
public class PrintTreeMapAction extends AbstractAction implements Printable {
    private Component component;

    public PrintTreeMapAction(ResourcesModel resourcesModel) {
        URL imgURL = resourcesModel.getUrl("Print16.gif");
        if (imgURL != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(imgURL));
        }
        AbstractMAction.bindName(this, "action.print.label", "Print", "...", resourcesModel.getPropertiesModel());
    }

    public void setComponent(Component component) {
        this.component = component;
        setEnabled(component != null);
    }

    /**
     * Shows the print dialog and prints when it is confirmed. Failures are logged.
     */
    public void actionPerformed(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                Logging.getInstance().process(ex);
            }
        }
    }

    /**
     * Page 0 only. The component keeps its aspect ratio; for example, 800x400 on a 400x600 area is
     * drawn at half size.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0 || component == null || component.getWidth() <= 0 || component.getHeight() <= 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        double scale = Math.min(pageFormat.getImageableWidth() / component.getWidth(), pageFormat.getImageableHeight() / component.getHeight());
        g2d.scale(scale, scale);
        component.paint(g2d);
        return PAGE_EXISTS;
    }
}
