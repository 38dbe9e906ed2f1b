/*
 * Wraps an MTreePlot in an AxisPlotPanel and adds two range sliders for zooming. The top slider is
 * bound to the view's X range model and the right one to its Y range model, each through an
 * MBoundedRangeRangeSliderAdapter. All wiring happens in the constructor, and this panel keeps no
 * fields of its own.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot;

import com.daltevex.layoutmanager.FixedProportionalConstraint;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.slider.adapter.MBoundedRangeRangeSliderAdapter;
import com.daltevex.slider.range.JRangeSlider;
import com.daltevex.slider.range.SimpleRangeSliderController;
import com.daltevex.slider.range.TrapezoidRangeSlider;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ZoomablePlotPanel extends JPanel {

    public ZoomablePlotPanel(MTreePlot treePlot) {
        setLayout(new BorderLayout());

        AxisPlotPanel plotPanel = new AxisPlotPanel(treePlot.getView().getXGuide(), treePlot.getView().getYGuide());
        // The X and Y guides were just passed into the AxisPlotPanel and now get a reference back
        // to it, so guides and panel each know the other.
        treePlot.getView().getXGuide().setPanel(plotPanel);
        treePlot.getView().getYGuide().setPanel(plotPanel);
        add(plotPanel, BorderLayout.CENTER);
        plotPanel.addComponent(treePlot);
        plotPanel.getLeftYAxisContainer().setBackground(new Color(250, 250, 247));
        plotPanel.getBottomTimeAxisContainer().setBackground(new Color(250, 250, 247));

        // Top slider
        {
            plotPanel.setShowTopTimeAxis(true);
            plotPanel.setTopAxisVisible(true);
            // The adapter exposes the view's X range model to the slider, so slider moves go
            // straight to that model.
            final MBoundedRangeRangeSliderAdapter model = new MBoundedRangeRangeSliderAdapter(treePlot.getView().getXRangeModel());
            final JRangeSlider rangeSlider = new JRangeSlider(model, JRangeSlider.HORIZONTAL);
            final JComponent trapezoidSlider = new TrapezoidRangeSlider(rangeSlider);
            trapezoidSlider.setOpaque(true);
            trapezoidSlider.setForeground(new Color(223, 223, 220));
            final JPanel horizontalRangeSlider = new JPanel();
            // The vertical layout places the range slider above the trapezoid strip. The slider
            // gets a MinimumProportionalConstraint and the strip a FixedProportionalConstraint.
            horizontalRangeSlider.setLayout(new VerticalProportionalLayoutManager());
            horizontalRangeSlider.add(rangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
            horizontalRangeSlider.add(trapezoidSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));

            // A SimpleRangeSliderController is created for the slider, and no reference to it is
            // kept here.
            new SimpleRangeSliderController(rangeSlider, true);
            plotPanel.addTopTimeAxisComponent(horizontalRangeSlider);
        }

        // Right y-slider
        {
            // Besides the right axis, this block also makes the left axis visible and shows the
            // left Y axis.
            plotPanel.setLeftAxisVisible(true);
            plotPanel.setRightAxisVisible(true);
            plotPanel.setShowLeftYAxis(true);
            final MBoundedRangeRangeSliderAdapter model = new MBoundedRangeRangeSliderAdapter(treePlot.getView().getYRangeModel());
            final JRangeSlider rangeSlider = new JRangeSlider(model, JRangeSlider.VERTICAL);
            final JComponent trapezoidSlider = new TrapezoidRangeSlider(rangeSlider);
            trapezoidSlider.setOpaque(true);
            trapezoidSlider.setForeground(new Color(223, 223, 220));
            final JPanel verticalRangeSlider = new JPanel();
            // This mirrors the top slider: a horizontal layout with the trapezoid strip left of
            // the range slider, bound to the Y range model.
            verticalRangeSlider.setLayout(new HorizontalProportionalLayoutManager());
            verticalRangeSlider.add(trapezoidSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));
            verticalRangeSlider.add(rangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));

            new SimpleRangeSliderController(rangeSlider, true);
            plotPanel.addRightYAxisComponent(verticalRangeSlider);
        }
    }
}
