package com.daltevex.treemap.model;

import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.List;

import javax.swing.table.TableModel;

import nu.xom.Element;

/**
 * A tree map over a table: the node tree, its layout and colours, the settings, and the
 * probing, selection, highlighting, filter and search of nodes.
 *
 * @param <N> the node type
 */
public interface MTreeMapModel<N> {

    /** The settings, the same object for the model's lifetime. */
    TreeMapSettings getSettings();

    /** Applies settings from a {@code TreeMap} element. */
    void load(Element root);

    /** Appends the variables and settings under {@code root}. */
    void save(Element root);

    /** The live table. */
    TableModel getTableModel();

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);

    /** The variable of a table column; an invalid one for an index out of range. */
    TreeMapVariable getVariable(int column);

    /** The display format of a column, or null. */
    Format getFormat(int column);

    String getFormatPattern(int column);

    void setFormatPattern(int column, String pattern);

    /** The per-column aggregation, null when the global one applies. */
    Aggregation getAggregationValue(int column);

    void setAggregation(int column, Aggregation aggregation);

    boolean getShowPopup(TreeMapVariable variable);

    void setShowPopup(TreeMapVariable variable, boolean show);

    boolean getShowLabel(TreeMapVariable variable);

    void setShowLabel(TreeMapVariable variable, boolean show);

    /** The variables shown in the probe popup, in column order. */
    List<TreeMapVariable> getPopupVariables();

    /** The colour range of a column (value = low end, extent = width). */
    MBoundedRangeModel getColorRangeModel(int column);

    /** The smallest finite value of a numeric or temporal variable, else null. */
    Double getNumericMin(TreeMapVariable variable);

    /** The largest finite value of a numeric or temporal variable, else null. */
    Double getNumericMax(TreeMapVariable variable);

    /** The root of the whole tree; null before the first build. */
    N getRoot();

    /** The node the map currently shows. */
    N getCurrentRoot();

    /** Zooms the map onto {@code node}. */
    void setCurrentRoot(N node);

    boolean isRoot(N node);

    boolean isLeaf(N node);

    N getParent(N node);

    /** The direct children in layout order; empty for leaves and null. */
    Iterable<N> getChildren(N node);

    int getRow(N node);

    /** The subtree including {@code root}, level by level. */
    Iterable<N> breadthFirstIterator(N root);

    /** The subtree including {@code root}, children before their parent. */
    Iterable<N> depthFirstIterator(N root);

    /** The subtree including {@code node}, parents before their children. */
    Iterable<N> preorderEnumeration(N node);

    /** The layout weight of a node. */
    double getSize(N node);

    /** The sum of the weights of a node's children. */
    double getSumSize(N node);

    /** The fill colour; never null for a leaf. */
    Color getColor(N node);

    /** The drawn shape in model pixels. */
    Shape getShape(N node);

    /** The bounding box in model pixels; empty when hidden. */
    Rectangle2D getBounds(N node);

    /** The pixel size of the layout. */
    Dimension getDimension();

    /** Sets the pixel size of the layout and lays out again. */
    void setDimension(Dimension dimension);

    /** The popup text of a variable for a node. */
    String getStringValue(N node, TreeMapVariable variable);

    MutableSingleSelection<N> getProbing();

    MutableSelection<N> getSelection();

    MutableSelection<N> getHighlighting();

    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();
}
