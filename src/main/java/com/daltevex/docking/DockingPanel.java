package com.daltevex.docking;

import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A docking area that lays docked views out side by side in resizable columns.
 */
public class DockingPanel extends JPanel {

    /** Where a view is docked relative to the ones already there. */
    public enum AttachAnchor { RIGHT }

    private final JideSplitPane columns = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    private int firstWidth;
    private int lastWidth;

    public DockingPanel() {
        super(new BorderLayout());
        add(columns, BorderLayout.CENTER);
    }

    /** The width of the leftmost column. */
    public void setHorizontalFirstDividerSize(int width) {
        firstWidth = width;
        sizeColumns();
    }

    /** The width of the rightmost column. */
    public void setHorizontalLastDividerSize(int width) {
        lastWidth = width;
        sizeColumns();
    }

    /**
     * The height of a bottom row. Views dock only in columns, so there is no row to size.
     */
    public void setVerticalLastDividerSize(int height) {
    }

    public void attach(DecoratedDockable dockable, AttachAnchor anchor) {
        columns.addPane(dockable);
        sizeColumns();
    }

    /** Gives the first and last column their preferred widths; the middle ones share the rest. */
    private void sizeColumns() {
        final int n = columns.getPaneCount();
        for (int i = 0; i < n; i++) {
            final Component c = columns.getPaneAt(i);
            final int width = i == 0 && firstWidth > 0 ? firstWidth : i == n - 1 && lastWidth > 0 ? lastWidth : 0;
            c.setPreferredSize(width > 0 ? new Dimension(width, c.getPreferredSize().height) : null);
        }
        columns.revalidate();
    }
}
