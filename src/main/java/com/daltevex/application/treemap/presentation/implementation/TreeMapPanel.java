/*
 * Builds the tree-map view inside an axis plot panel, with a horizontal range slider on the top
 * axis and a vertical one on the right axis. Each slider drives one of the view's range models
 * through a BoundedIntervalRangeSliderAdapter, and a trapezoid strip is stacked beside each
 * slider. A path panel along the bottom edge shows the path to the node selected in the model's
 * probing selection. setModel hands the model to the tree map and its probing selection to the
 * path panel.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.layoutmanager.FixedProportionalConstraint;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.slider.range.JRangeSlider;
import com.daltevex.slider.range.SimpleRangeSliderController;
import com.daltevex.slider.range.TrapezoidRangeSlider;
import com.daltevex.treemap.MTreeMap;
import com.daltevex.treemap.model.MTreeMapModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TreeMapPanel extends JPanel {

    private final MTreeMap treeMap;
    private final PathPanel pathPanel;

    public TreeMapPanel(MTreeMap treeMap) {
        this.treeMap = treeMap;

        setLayout(new BorderLayout());

        final AxisPlotPanel treeMapPlotPanel = new AxisPlotPanel();
        add(treeMapPlotPanel, BorderLayout.CENTER);
        // The tree map is the plot panel's central component, and the axis sliders added below
        // frame it.
        treeMapPlotPanel.addComponent(this.treeMap);

        treeMapPlotPanel.setShowTopTimeAxis(true);
        treeMapPlotPanel.setTopAxisVisible(true);

        // The adapter's default ratios give no minimum selection width and a maximum width equal
        // to the full x range.
        BoundedIntervalRangeSliderAdapter xIntervalAdapter = new BoundedIntervalRangeSliderAdapter(treeMap.getView().getXRangeModel());
        JRangeSlider xRangeSlider = new JRangeSlider(xIntervalAdapter, JRangeSlider.HORIZONTAL);
        TrapezoidRangeSlider xTrapezoidRangeSlider = new TrapezoidRangeSlider(xRangeSlider);
        xTrapezoidRangeSlider.setOpaque(true);
        xTrapezoidRangeSlider.setForeground(new Color(223, 223, 220));

        JPanel treeMapSliderControlPanel = new JPanel();
        {
            treeMapSliderControlPanel.setLayout(new VerticalProportionalLayoutManager());
            // The slider takes the remaining space under a minimum constraint, and the trapezoid
            // strip below it gets a fixed constraint of 12.
            treeMapSliderControlPanel.add(xRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
            treeMapSliderControlPanel.add(xTrapezoidRangeSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        }
        SimpleRangeSliderController xTreeMapSliderController = new SimpleRangeSliderController(xRangeSlider, true);
        treeMapPlotPanel.addTopTimeAxisComponent(treeMapSliderControlPanel);

        treeMapPlotPanel.setRightAxisVisible(true);
        BoundedIntervalRangeSliderAdapter yIntervalAdapter = new BoundedIntervalRangeSliderAdapter(treeMap.getView().getYRangeModel());
        JRangeSlider yRangeSlider = new JRangeSlider(yIntervalAdapter, JRangeSlider.VERTICAL);
        TrapezoidRangeSlider yTrapezoidRangeSlider = new TrapezoidRangeSlider(yRangeSlider);
        yTrapezoidRangeSlider.setOpaque(true);
        yTrapezoidRangeSlider.setForeground(new Color(223, 223, 220));

        JPanel yTreeMapSliderControlPanel = new JPanel();
        {
            yTreeMapSliderControlPanel.setLayout(new HorizontalProportionalLayoutManager());
            // On the right axis, the trapezoid strip is placed before the slider, to its left.
            yTreeMapSliderControlPanel.add(yTrapezoidRangeSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));
            yTreeMapSliderControlPanel.add(yRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
        }
        SimpleRangeSliderController yTreeMapSliderController = new SimpleRangeSliderController(yRangeSlider, true);
        treeMapPlotPanel.addRightYAxisComponent(yTreeMapSliderControlPanel);

        pathPanel = new PathPanel();
        pathPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(pathPanel, BorderLayout.SOUTH);
    }

    /**
     * The path panel only starts tracking the probing selection here, so it shows no path until a
     * model is set.
     */
    public void setModel(MTreeMapModel model) {
        this.treeMap.setModel(model);
        pathPanel.setProbingModel(model.getProbing());
    }

    public MTreeMap getTreeMap() {
        return treeMap;
    }

    public Printable getPrintable() {
        return null;
    }
}
