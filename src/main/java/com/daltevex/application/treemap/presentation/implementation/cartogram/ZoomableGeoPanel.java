/*
 * Shows a geographic map inside an axis plot, with a range slider along the top and one along the
 * right edge, plus a path bar underneath. Each slider works on the map view's X or Y range model
 * through an adapter, so dragging a slider changes the visible range. setModel replaces both the
 * map data and the probing selection the path bar follows, and getGeo gives callers the same map
 * component to read its models. CartogramPanel calls setModel once when a geometry column is found
 * and again after each cartogram is generated.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.application.treemap.presentation.implementation.PathPanel;
import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.layoutmanager.FixedProportionalConstraint;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.selection.SingleSelection;
import com.daltevex.slider.adapter.MBoundedRangeRangeSliderAdapter;
import com.daltevex.slider.range.JRangeSlider;
import com.daltevex.slider.range.SimpleRangeSliderController;
import com.daltevex.slider.range.TrapezoidRangeSlider;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ZoomableGeoPanel extends MPanel {
    /**
     * Created by the caller and kept for the panel's lifetime; only its model changes, through
     * setModel.
     */
    private final MGeo geo;
    private final PathPanel pathPanel;

    public ZoomableGeoPanel(MGeo geo, final RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);
        this.geo = geo;

        setLayout(new BorderLayout());

        AxisPlotPanel axisPlotPanel = new AxisPlotPanel();
        add(axisPlotPanel, BorderLayout.CENTER);
        // Places the map as the plot's content, so the axis components added below frame it.
        axisPlotPanel.addComponent(geo);
        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        // Wraps the view's X range model so the horizontal slider both shows and edits the visible
        // X range.
        MBoundedRangeRangeSliderAdapter xAdapter = new MBoundedRangeRangeSliderAdapter(geo.getView().getXRangeModel());
        final JRangeSlider xRangeSlider = new JRangeSlider(xAdapter, JRangeSlider.HORIZONTAL);
        JComponent xTrapezoidRangeSlider = new TrapezoidRangeSlider(xRangeSlider);
        xTrapezoidRangeSlider.setOpaque(true);
        xTrapezoidRangeSlider.setForeground(new Color(223, 223, 220));
        JPanel xSliderPanel = new JPanel();
        // The slider takes a minimum-proportional slot and the trapezoid strip a fixed one,
        // stacked vertically above the map.
        xSliderPanel.setLayout(new VerticalProportionalLayoutManager());
        xSliderPanel.add(xRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
        xSliderPanel.add(xTrapezoidRangeSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        SimpleRangeSliderController xSliderController = new SimpleRangeSliderController(xRangeSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(xSliderPanel);

        axisPlotPanel.setRightAxisVisible(true);
        // Same arrangement as for X, but driven by the view's Y range model and oriented
        // vertically.
        MBoundedRangeRangeSliderAdapter yAdapter = new MBoundedRangeRangeSliderAdapter(geo.getView().getYRangeModel());
        final JRangeSlider yRangeSlider = new JRangeSlider(yAdapter, JRangeSlider.VERTICAL);
        JComponent yTrapezoidRangeSlider = new TrapezoidRangeSlider(yRangeSlider);
        yTrapezoidRangeSlider.setOpaque(true);
        yTrapezoidRangeSlider.setForeground(new Color(223, 223, 220));
        JPanel ySliderPanel = new JPanel();
        // Lays the pair out side by side, with the trapezoid strip added first and the slider
        // second.
        ySliderPanel.setLayout(new HorizontalProportionalLayoutManager());
        ySliderPanel.add(yTrapezoidRangeSlider, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        ySliderPanel.add(yRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
        SimpleRangeSliderController ySliderController = new SimpleRangeSliderController(yRangeSlider, true);
        axisPlotPanel.addRightYAxisComponent(ySliderPanel);

        pathPanel = new PathPanel();
        // Inset on every side but the right.
        pathPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(pathPanel, BorderLayout.SOUTH);
    }

    /**
     * Replaces the map data before rebinding the path bar, so both follow the new tree-map model
     * together.
     */
    public void setModel(GeoModel geoModel, SingleSelection<AbstractMTreeMapNode> probing) {
        geo.setModel(geoModel);
        pathPanel.setProbingModel(probing);
    }

    public MGeo getGeo() {
        return geo;
    }
}
