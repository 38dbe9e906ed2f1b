package com.daltevex.treemap;

import com.daltevex.selection.MutableSelection;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.view.MTreeMapView;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The tree map component: a view and its mouse control. Moving the mouse probes the node under
 * it, a click selects it (Ctrl toggles), and a double click zooms into the group under the mouse,
 * or one level out when there is no group to enter.
 */
public class MTreeMap extends JPanel {

    private static String licensee;
    private static String licenseKey;

    private final MTreeMapView view = new MTreeMapView();
    private MTreeMapModel<AbstractMTreeMapNode> model;

    public MTreeMap() {
        super(new BorderLayout());
        add(view, BorderLayout.CENTER);
        final MouseAdapter controller = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (model != null) {
                    final AbstractMTreeMapNode node = view.getNodeAt(e.getPoint());
                    if (node != model.getProbing().getSelected()) {
                        model.getProbing().setSelected(node);
                    }
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (model != null && model.getProbing().isActive()) {
                    model.getProbing().setSelected(null);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (model == null) {
                    return;
                }
                final AbstractMTreeMapNode node = view.getNodeAt(e.getPoint());
                if (e.getClickCount() == 2) {
                    zoom(node);
                    return;
                }
                final MutableSelection<AbstractMTreeMapNode> selection = model.getSelection();
                if (e.isControlDown()) {
                    final List<AbstractMTreeMapNode> nodes = new ArrayList<AbstractMTreeMapNode>();
                    for (AbstractMTreeMapNode n : selection) {
                        nodes.add(n);
                    }
                    if (node != null && !nodes.remove(node)) {
                        nodes.add(node);
                    }
                    selection.setSelectedElements(nodes);
                } else if (node != null) {
                    selection.setSelectedElements(node);
                } else {
                    selection.clearSelection();
                }
            }
        };
        view.addMouseListener(controller);
        view.addMouseMotionListener(controller);
    }

    /** Zooms into the group below the current root that holds {@code node}, else one level out. */
    private void zoom(AbstractMTreeMapNode node) {
        final AbstractMTreeMapNode current = model.getCurrentRoot();
        AbstractMTreeMapNode child = node;
        while (child != null && child.getParent() != current) {
            child = child.getParent();
        }
        if (child != null && !child.isLeaf()) {
            model.setCurrentRoot(child);
        } else if (current != null && current.getParent() != null) {
            model.setCurrentRoot(current.getParent());
        }
    }

    /** Stores the licence data; nothing is checked here. */
    public static void setLicenseKey(String licensee, String key) {
        MTreeMap.licensee = licensee;
        MTreeMap.licenseKey = key;
    }

    public MTreeMapView getView() {
        return view;
    }

    /** Shows the model; the same model again is ignored. */
    @SuppressWarnings("unchecked")
    public void setModel(MTreeMapModel model) {
        if (this.model != model) {
            this.model = model;
            view.setModel(model);
        }
    }

    public void setRenderingHintsModel(RenderingHintsModel renderingHintsModel) {
        view.setRenderingHintsModel(renderingHintsModel);
    }
}
