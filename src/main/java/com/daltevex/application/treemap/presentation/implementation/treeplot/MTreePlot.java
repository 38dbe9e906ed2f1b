/*
 * Swing panel that assembles a tree plot: the constructor builds a TreePlotView, registers its
 * renderers and creates a TreePlotController around that view. setModel then gives one
 * TreePlotModel to both view and controller, either at construction from an MTreeMapModel or
 * later. Getters expose the view, model and controller to panels that wrap this one.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot;

import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.GridTreePlotRenderer;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.LeafNodeRenderer;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.NodesTreePlotRenderer;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.ParentNodeRenderer;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.SelectionNodeRenderer;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.ToolTipTreePlotRenderer;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class MTreePlot extends JPanel {

    private final TreePlotView view;

    private TreePlotModel model;

    private final TreePlotController controller;

    /**
     * The cast picks the RenderingHintsModel overload, because a bare null would be ambiguous with
     * the MTreeMapModel constructor.
     */
    public MTreePlot() {
        this((RenderingHintsModel) null);
    }

    public MTreePlot(RenderingHintsModel renderingHintsModel) {
        // OverlayLayout stacks children on top of each other, and only the view is added here.
        setLayout(new OverlayLayout(this));
        view = new TreePlotView(renderingHintsModel);
        // The grid, parent-node and leaf-node renderers go through addProgressiveRenderer, while
        // the selection and tooltip renderers use addRenderer. They are registered in this order.
        view.addProgressiveRenderer(new GridTreePlotRenderer());
        view.addProgressiveRenderer(new NodesTreePlotRenderer(new ParentNodeRenderer()));
        view.addProgressiveRenderer(new NodesTreePlotRenderer(new LeafNodeRenderer()));
        view.addRenderer(new NodesTreePlotRenderer(new SelectionNodeRenderer()));
        view.addRenderer(new ToolTipTreePlotRenderer());
        controller = new TreePlotController(view);

        add(view);
        validate();
    }

    public MTreePlot(MTreeMapModel treeMapModel) {
        this(treeMapModel, null);
    }

    public MTreePlot(MTreeMapModel treeMapModel, RenderingHintsModel renderingHintsModel) {
        this(renderingHintsModel);

        setModel(new TreePlotModel(treeMapModel));
    }

    public void setModel(TreePlotModel model) {
        // This is a reference check, so passing the current model again does not reach the view or
        // controller. A null that differs from the current model is passed on to both.
        if (this.model != model) {
            this.model = model;
            view.setModel(model);
            controller.setModel(model);
        }
    }

    public TreePlotView getView() {
        return view;
    }

    public TreePlotModel getModel() {
        return model;
    }

    public TreePlotController getController() {
        return controller;
    }
}
