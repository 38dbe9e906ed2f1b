package com.daltevex.treemap.settings;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.treemap.settings.depth.Depth;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.treemap.settings.nesting.Nesting;
import com.daltevex.treemap.settings.ordering.Ordering;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.scale.Scale;
import nu.xom.Element;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;

/**
 * The settings of a tree map: variables, layout choices and appearance. Choices live in
 * selections, which fire their own events; the plain values (fonts, colours, light, border)
 * fire property changes named after their getters ("labelingFont", "borderColor", ...).
 * Setters ignore null.
 */
public interface TreeMapSettings {

    MutableSingleSelection<Algorithm> getAlgorithmSelection();

    MutableSingleSelection<Aggregation> getAggregationSelection();

    MutableSingleSelection<Scale> getScaleSelection();

    MutableSingleSelection<Nesting> getNestingSelection();

    MutableSingleSelection<Ordering> getOrderingSelection();

    MutableSingleSelection<Depth> getDepthSelection();

    MutableSingleSelection<Labeling> getLabelingSelection();

    MutableSingleSelection<Rendering> getRenderingSelection();

    /** The colour palette (a selection despite its name). */
    MutableSingleSelection<Palette> getPalette();

    /** The group-by levels, in order. */
    MutableSelection<TreeMapVariable> getGroupByVariables();

    /** The variables shown in labels. */
    MutableSelection<TreeMapVariable> getLabelVariables();

    MutableSingleSelection<TreeMapVariable> getSizeVariable();

    MutableSingleSelection<TreeMapVariable> getColorVariable();

    MutableSingleSelection<TreeMapVariable> getHeightVariable();

    MutableSingleSelection<TreeMapVariable> getBackgroundVariable();

    /** True when rows hidden by the filters are dropped rather than grayed. */
    MutableSingleSelection<Boolean> getHideFilterResultsSelection();

    /** True when rows not found by the search are dropped rather than grayed. */
    MutableSingleSelection<Boolean> getHideSearchResultsSelection();

    Algorithm getAlgorithm();

    void setAlgorithm(Algorithm algorithm);

    Aggregation getAggregation();

    void setAggregation(Aggregation aggregation);

    Scale getScale();

    void setScale(Scale scale);

    Nesting getNesting();

    void setNesting(Nesting nesting);

    Ordering getOrdering();

    void setOrdering(Ordering ordering);

    Depth getDepth();

    void setDepth(Depth depth);

    Labeling getLabeling();

    void setLabeling(Labeling labeling);

    Rendering getRendering();

    void setRendering(Rendering rendering);

    Font getLabelingFont();

    void setLabelingFont(Font font);

    Color getLabelingForegroundColor();

    void setLabelingForegroundColor(Color color);

    Color getLabelingBackgroundColor();

    void setLabelingBackgroundColor(Color color);

    Font getHeaderFont();

    void setHeaderFont(Font font);

    Color getHeaderForegroundColor();

    void setHeaderForegroundColor(Color color);

    Color getHeaderBackgroundColor();

    void setHeaderBackgroundColor(Color color);

    /** Its start is the maximum relief height, 0..1. */
    MutableBoundedInterval getMaximumHeightInterval();

    double getLightSourceHeight();

    void setLightSourceHeight(double height);

    double getLightSourceAmbient();

    void setLightSourceAmbient(double ambient);

    double getLightSourceX();

    void setLightSourceX(double x);

    double getLightSourceY();

    void setLightSourceY(double y);

    double getLightSourceZ();

    void setLightSourceZ(double z);

    Color getBorderColor();

    void setBorderColor(Color color);

    double getBorderThickness();

    void setBorderThickness(double thickness);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /** Appends {@code Configuration} and {@code Layout} elements to {@code root}, as the model's load reads them. */
    void save(Element root);
}
