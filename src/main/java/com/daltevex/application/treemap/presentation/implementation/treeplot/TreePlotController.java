package com.daltevex.application.treemap.presentation.implementation.treeplot;

import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * Mouse handling for a tree plot view. Hovering probes the node under the mouse. A click selects
 * that node, or clears the selection on empty space; a left drag selects the leaves under the
 * rubberband. A right or Shift drag zooms to the rubberband, and a double click on empty space
 * zooms back out to the full range.
 */
public class TreePlotController<N> {
    /**
     * A drag of at most this many pixels in both directions counts as a click.
     */
    private static final int CLICK_SLOP = 3;

    private final TreePlotView<N> view;
    private TreePlotModel<N> model;
    /**
     * Set on press when the drag zooms instead of selecting.
     */
    private boolean zooming;

    public TreePlotController(TreePlotView<N> view) {
        this.view = view;
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                probe(e);
            }

            public void mouseExited(MouseEvent e) {
                if (model != null) {
                    model.getProbing().setSelected(null);
                }
                TreePlotController.this.view.repaint();
            }

            public void mousePressed(MouseEvent e) {
                zooming = SwingUtilities.isRightMouseButton(e) || e.isShiftDown();
                TreePlotController.this.view.startRubberband(e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                TreePlotController.this.view.stretchRubberband(e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                released(e);
            }
        };
        view.addMouseListener(mouseAdapter);
        view.addMouseMotionListener(mouseAdapter);
    }

    /**
     * The view reads the same model; any rubberband of the previous one is dropped.
     */
    public void setModel(TreePlotModel<N> model) {
        this.model = model;
        view.stopRubberband();
    }

    private void probe(MouseEvent e) {
        if (model != null) {
            N node = view.getNode(e.getPoint());
            if (node != model.getProbing().getSelected()) {
                model.getProbing().setSelected(node);
            }
        }
        // The tooltip renderer draws at the mouse position, so every move repaints.
        view.repaint();
    }

    private void released(MouseEvent e) {
        Rectangle screen = view.getRubberbandScreen();
        Rectangle2D world = view.getRubberband();
        view.stopRubberband();
        if (model == null || screen == null) {
            return;
        }
        boolean dragged = screen.width > CLICK_SLOP || screen.height > CLICK_SLOP;
        if (zooming) {
            if (dragged) {
                // The rubberband may have a negative width or height after a drag left or up.
                view.zoom(true, Math.min(world.getMinX(), world.getMaxX()), Math.max(world.getMinX(), world.getMaxX()),
                        Math.min(world.getMinY(), world.getMaxY()), Math.max(world.getMinY(), world.getMaxY()));
            }
        } else if (dragged) {
            model.getSelection().setSelectedElements(view.getTreeMapNodes(screen));
        } else {
            N node = view.getNode(e.getPoint());
            if (node != null) {
                model.getSelection().setSelectedElements(Collections.singletonList(node));
            } else if (e.getClickCount() == 2) {
                MBoundedRangeModel x = view.getXRangeModel();
                MBoundedRangeModel y = view.getYRangeModel();
                view.zoom(true, x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
            } else {
                model.getSelection().clearSelection();
            }
        }
    }
}
