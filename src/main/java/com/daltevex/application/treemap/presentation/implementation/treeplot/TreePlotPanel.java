package com.daltevex.application.treemap.presentation.implementation.treeplot;

import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;
import com.daltevex.application.treemap.presentation.implementation.PathPanel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The tree plot with its axes and range sliders, a bar above for choosing the x and y variables
 * and the bounding mode of the parent nodes, and a path bar underneath.
 */
public class TreePlotPanel extends JPanel {
    private final MTreePlot treePlot;
    private final JComboBox xComboBox = new JComboBox();
    private final JComboBox yComboBox = new JComboBox();
    private final PathPanel pathPanel;

    public TreePlotPanel(MTreePlot treePlot) {
        this.treePlot = treePlot;
        setLayout(new BorderLayout());

        xComboBox.setRenderer(new AttributeCellRenderer());
        yComboBox.setRenderer(new AttributeCellRenderer());
        // The resources have no keys for these controls, so their labels are fixed.
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(new JLabel("X:"));
        controls.add(xComboBox);
        controls.add(new JLabel("Y:"));
        controls.add(yComboBox);
        controls.add(new JLabel("Bounding:"));
        controls.add(new JComboBox(new SingleSelectionComboBoxModel<TreePlotView.BoundingMode>(treePlot.getView().getBoundingMode(), Arrays.asList(TreePlotView.BoundingMode.values()))));
        add(controls, BorderLayout.NORTH);

        add(new ZoomablePlotPanel(treePlot), BorderLayout.CENTER);

        pathPanel = new PathPanel();
        pathPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(pathPanel, BorderLayout.SOUTH);
    }

    /**
     * Raw like MTreePlot.setModel: the tree map nodes are AbstractMTreeMapNodes whatever the type
     * argument says, which the path bar's probing model needs.
     */
    public void setModel(TreePlotModel model) {
        treePlot.setModel(model);
        xComboBox.setModel(model.getXComboBoxModel());
        yComboBox.setModel(model.getYComboBoxModel());
        pathPanel.setProbingModel(model.getProbing());
    }
}
