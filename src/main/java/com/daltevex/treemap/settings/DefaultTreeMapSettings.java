/*
 * Holds every tree map setting in one mutable object. Layout choices and variables live in
 * selection objects that callers get and change directly, starting from the entry each factory
 * gives for a null name, or from NoTreeMapVariable for the single variables. Fonts, colours, light
 * and border values sit in one map keyed by their XML attribute names; their setters pass through
 * put, which fires a property change to listeners added here. save walks both kinds of state and
 * writes them as attributes of a Configuration and a Layout element.
 */
package com.daltevex.treemap.settings;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.Depth;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.Nesting;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.Ordering;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.Scale;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import nu.xom.Attribute;
import nu.xom.Element;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings with their defaults: the first entry of each factory (cushion rendering), no
 * variables chosen ("auto"), Dialog fonts, black on white labels, white on dark gray headers, a
 * light from (-1, -2, 10) with height 0.5 and ambient 0.15, a dark gray border 1 wide, and a
 * maximum height of 0.5 in 0..1.
 */
public class DefaultTreeMapSettings implements TreeMapSettings {

    /**
     * Indexed by a Font style masked with 3, following the java.awt.Font constants PLAIN 0, BOLD 1
     * and ITALIC 2, so BOLD|ITALIC (3) gives "BOLDITALIC".
     */
    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};
    /**
     * Its order must match the first six entries of the constructor's defaults, since the
     * constructor pairs them by position; plain also writes the keys in this order onto the
     * Labeling element.
     */
    private static final String[] LABELING = {"labelingFont", "labelingForegroundColor", "labelingBackgroundColor",
        "headerFont", "headerForegroundColor", "headerBackgroundColor"};
    /**
     * Pairs with the last seven constructor defaults, so lightSourceHeight gets 0.5 and
     * borderThickness gets 1.0; plain writes these keys onto the Rendering element.
     */
    private static final String[] RENDERING = {"lightSourceHeight", "lightSourceAmbient", "lightSourceX", "lightSourceY",
        "lightSourceZ", "borderColor", "borderThickness"};

    /**
     * Each choice starts with whatever its factory returns for a null name; for aggregation that
     * lookup falls back to the list's first entry, Sum.
     */
    private final MutableSingleSelection<Algorithm> algorithm = choice(MAlgorithmFactory.getInstance().get(null));
    private final MutableSingleSelection<Aggregation> aggregation = choice(MAggregationFactory.getInstance().get(null));
    private final MutableSingleSelection<Scale> scale = choice(ScaleFactory.getInstance().get(null));
    private final MutableSingleSelection<Nesting> nesting = choice(NestingFactory.getInstance().get(null));
    private final MutableSingleSelection<Ordering> ordering = choice(OrderingFactory.getInstance().get(null));
    private final MutableSingleSelection<Depth> depth = choice(DepthFactory.getInstance().get(null));
    private final MutableSingleSelection<Labeling> labeling = choice(LabelingFactory.getInstance().get(null));
    /**
     * Rendering is the one choice given a fixed constant instead of a factory lookup.
     */
    private final MutableSingleSelection<Rendering> rendering = choice(RenderingFactory.CUSHION);
    private final MutableSingleSelection<Palette> palette = choice(PaletteFactory.get(null));
    /**
     * Both lists start empty, and save then writes bare GroupBy and Label elements with no
     * Variable children.
     */
    private final MutableSelection<TreeMapVariable> groupByVariables = new SimpleSelection<TreeMapVariable>();
    private final MutableSelection<TreeMapVariable> labelVariables = new SimpleSelection<TreeMapVariable>();
    /**
     * These start with the no-variable entry, whose isValid() is false, so save writes their
     * elements with no attributes until a real column is chosen.
     */
    private final MutableSingleSelection<TreeMapVariable> sizeVariable = choice(new NoTreeMapVariable());
    private final MutableSingleSelection<TreeMapVariable> colorVariable = choice(new NoTreeMapVariable());
    private final MutableSingleSelection<TreeMapVariable> heightVariable = choice(new NoTreeMapVariable());
    private final MutableSingleSelection<TreeMapVariable> backgroundVariable = choice(new NoTreeMapVariable());
    /**
     * The two hide flags start false and are held only in memory; save writes neither.
     */
    private final MutableSingleSelection<Boolean> hideFilterResults = choice(Boolean.FALSE);
    private final MutableSingleSelection<Boolean> hideSearchResults = choice(Boolean.FALSE);
    /**
     * save writes only this interval's start, as the maximumHeight attribute of the Rendering
     * element.
     */
    private final MutableBoundedInterval maximumHeight = new SimpleBoundedRangeModel(0.5, 0, 0, 1);
    /**
     * Fires only for the plain values stored by put; the selection fields send their own events
     * and never reach these listeners.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /** The plain values, keyed by the XML attribute names that hold them. */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public DefaultTreeMapSettings() {
        // Thirteen defaults, six labeling then seven rendering, in the order of the two key
        // arrays; the doubles are autoboxed to Double, which the getters unbox.
        Object[] defaults = {getDefaultLabelingFont(), Color.BLACK, Color.WHITE, getDefaultHeaderFont(), Color.WHITE,
            Color.DARK_GRAY, 0.5, 0.15, -1.0, -2.0, 10.0, Color.DARK_GRAY, 1.0};
        // Index i below 6 maps to LABELING[i], the rest to RENDERING[i - 6]: i = 6 stores 0.5
        // under lightSourceHeight and i = 12 stores 1.0 under borderThickness; values go straight
        // into the map, so construction fires no events.
        for (int i = 0; i < defaults.length; i++) {
            values.put(i < LABELING.length ? LABELING[i] : RENDERING[i - LABELING.length], defaults[i]);
        }
    }

    /**
     * Wraps a starting value in a single selection; every single-choice field is built through it.
     */
    private static <T> MutableSingleSelection<T> choice(T initial) {
        return new SimpleSingleSelection<T>(initial);
    }

    /**
     * Returns a new Font on each call; the constructor stores the one it gets as the labeling
     * default.
     */
    public static Font getDefaultLabelingFont() {
        return new Font("Dialog", Font.PLAIN, 12);
    }

    public static Font getDefaultHeaderFont() {
        return new Font("Dialog", Font.BOLD, 12);
    }

    public MutableSingleSelection<Algorithm> getAlgorithmSelection() {
        return algorithm;
    }

    public MutableSingleSelection<Aggregation> getAggregationSelection() {
        return aggregation;
    }

    public MutableSingleSelection<Scale> getScaleSelection() {
        return scale;
    }

    public MutableSingleSelection<Nesting> getNestingSelection() {
        return nesting;
    }

    public MutableSingleSelection<Ordering> getOrderingSelection() {
        return ordering;
    }

    public MutableSingleSelection<Depth> getDepthSelection() {
        return depth;
    }

    public MutableSingleSelection<Labeling> getLabelingSelection() {
        return labeling;
    }

    public MutableSingleSelection<Rendering> getRenderingSelection() {
        return rendering;
    }

    public MutableSingleSelection<Palette> getPalette() {
        return palette;
    }

    public MutableSelection<TreeMapVariable> getGroupByVariables() {
        return groupByVariables;
    }

    public MutableSelection<TreeMapVariable> getLabelVariables() {
        return labelVariables;
    }

    public MutableSingleSelection<TreeMapVariable> getSizeVariable() {
        return sizeVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getColorVariable() {
        return colorVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getHeightVariable() {
        return heightVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getBackgroundVariable() {
        return backgroundVariable;
    }

    public MutableSingleSelection<Boolean> getHideFilterResultsSelection() {
        return hideFilterResults;
    }

    public MutableSingleSelection<Boolean> getHideSearchResultsSelection() {
        return hideSearchResults;
    }

    /**
     * Each getter reads the current selection, so a change made through the matching get…Selection
     * object shows up here at once.
     */
    public Algorithm getAlgorithm() {
        return algorithm.getSelected();
    }

    public void setAlgorithm(Algorithm algorithm) {
        set(this.algorithm, algorithm);
    }

    public Aggregation getAggregation() {
        return aggregation.getSelected();
    }

    public void setAggregation(Aggregation aggregation) {
        set(this.aggregation, aggregation);
    }

    public Scale getScale() {
        return scale.getSelected();
    }

    public void setScale(Scale scale) {
        set(this.scale, scale);
    }

    public Nesting getNesting() {
        return nesting.getSelected();
    }

    public void setNesting(Nesting nesting) {
        set(this.nesting, nesting);
    }

    public Ordering getOrdering() {
        return ordering.getSelected();
    }

    public void setOrdering(Ordering ordering) {
        set(this.ordering, ordering);
    }

    public Depth getDepth() {
        return depth.getSelected();
    }

    public void setDepth(Depth depth) {
        set(this.depth, depth);
    }

    public Labeling getLabeling() {
        return labeling.getSelected();
    }

    public void setLabeling(Labeling labeling) {
        set(this.labeling, labeling);
    }

    public Rendering getRendering() {
        return rendering.getSelected();
    }

    public void setRendering(Rendering rendering) {
        set(this.rendering, rendering);
    }

    /**
     * A null value is ignored and the current selection stays, which is how every choice setter
     * meets the "setters ignore null" rule.
     */
    private static <T> void set(MutableSingleSelection<T> selection, T value) {
        if (value != null) {
            selection.setSelected(value);
        }
    }

    public Font getLabelingFont() {
        // The casts hold because each key is stored only by the constructor or by its own typed
        // setter.
        return (Font) values.get("labelingFont");
    }

    public void setLabelingFont(Font font) {
        put("labelingFont", font);
    }

    public Color getLabelingForegroundColor() {
        return (Color) values.get("labelingForegroundColor");
    }

    public void setLabelingForegroundColor(Color color) {
        put("labelingForegroundColor", color);
    }

    public Color getLabelingBackgroundColor() {
        return (Color) values.get("labelingBackgroundColor");
    }

    public void setLabelingBackgroundColor(Color color) {
        put("labelingBackgroundColor", color);
    }

    public Font getHeaderFont() {
        return (Font) values.get("headerFont");
    }

    public void setHeaderFont(Font font) {
        put("headerFont", font);
    }

    public Color getHeaderForegroundColor() {
        return (Color) values.get("headerForegroundColor");
    }

    public void setHeaderForegroundColor(Color color) {
        put("headerForegroundColor", color);
    }

    public Color getHeaderBackgroundColor() {
        return (Color) values.get("headerBackgroundColor");
    }

    public void setHeaderBackgroundColor(Color color) {
        put("headerBackgroundColor", color);
    }

    public MutableBoundedInterval getMaximumHeightInterval() {
        return maximumHeight;
    }

    public double getLightSourceHeight() {
        // Unboxing cannot meet a missing key, since the constructor stores every rendering key and
        // put never stores null.
        return (Double) values.get("lightSourceHeight");
    }

    public void setLightSourceHeight(double height) {
        put("lightSourceHeight", height);
    }

    public double getLightSourceAmbient() {
        return (Double) values.get("lightSourceAmbient");
    }

    public void setLightSourceAmbient(double ambient) {
        put("lightSourceAmbient", ambient);
    }

    public double getLightSourceX() {
        return (Double) values.get("lightSourceX");
    }

    public void setLightSourceX(double x) {
        put("lightSourceX", x);
    }

    public double getLightSourceY() {
        return (Double) values.get("lightSourceY");
    }

    public void setLightSourceY(double y) {
        put("lightSourceY", y);
    }

    public double getLightSourceZ() {
        return (Double) values.get("lightSourceZ");
    }

    public void setLightSourceZ(double z) {
        put("lightSourceZ", z);
    }

    public Color getBorderColor() {
        return (Color) values.get("borderColor");
    }

    public void setBorderColor(Color color) {
        put("borderColor", color);
    }

    public double getBorderThickness() {
        return (Double) values.get("borderThickness");
    }

    public void setBorderThickness(double thickness) {
        put("borderThickness", thickness);
    }

    /** Stores a non-null value and fires its property change. */
    private void put(String key, Object value) {
        if (value != null) {
            // The map's previous value becomes the event's old value; PropertyChangeSupport fires
            // nothing when old and new are equal and non-null, so setting the same colour twice
            // notifies listeners once.
            support.firePropertyChange(key, values.put(key, value), value);
        }
    }

    /**
     * Listeners get an event named after the map key, such as "borderColor", for each effective
     * change to a plain value.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void save(Element root) {
        // Configuration collects the variables and the palette; it is appended to root before
        // Layout, which holds the choice names and the plain appearance values.
        Element configuration = new Element("Configuration");
        configuration.appendChild(variables("GroupBy", groupByVariables));
        configuration.appendChild(variable("Size", sizeVariable.getSelected()));
        configuration.appendChild(variable("Height", heightVariable.getSelected()));
        configuration.appendChild(variable("Color", colorVariable.getSelected()));
        configuration.appendChild(variables("Label", labelVariables));
        configuration.appendChild(variable("Background", backgroundVariable.getSelected()));
        // The palette is written by its toString() name, like the layout choices.
        configuration.appendChild(named("Colormap", palette.getSelected()));
        root.appendChild(configuration);

        Element layout = new Element("Layout");
        layout.appendChild(named("Algorithm", getAlgorithm()));
        layout.appendChild(named("Aggregation", getAggregation()));
        layout.appendChild(named("Scale", getScale()));
        layout.appendChild(named("Nesting", getNesting()));
        layout.appendChild(named("Ordering", getOrdering()));
        layout.appendChild(named("Depth", getDepth()));
        layout.appendChild(plain(named("Labeling", getLabeling()), LABELING));
        Element render = named("Rendering", getRendering());
        // The start is written with Double.toString, so the default gives "0.5".
        add(render, "maximumHeight", Double.toString(maximumHeight.getStart()));
        layout.appendChild(plain(render, RENDERING));
        root.appendChild(layout);
    }

    /** Adds the plain values of {@code keys}: fonts as Family-STYLE-size, colours as #rrggbb. */
    private Element plain(Element element, String[] keys) {
        // Every key is present and non-null, so value.toString() below cannot meet a null.
        for (String key : keys) {
            Object value = values.get(key);
            if (value instanceof Font) {
                Font font = (Font) value;
                // A bold 12-point Dialog font becomes "Dialog-BOLD-12", with the family text as
                // getFamily() returns it.
                value = font.getFamily() + "-" + STYLES[font.getStyle() & 3] + "-" + font.getSize();
            } else if (value instanceof Color) {
                // getRGB() packs alpha into the top byte; the mask drops it, so Color.DARK_GRAY
                // (64, 64, 64) is written as "#404040" and any alpha is lost.
                value = String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
            }
            // Doubles fall through to their own toString, so lightSourceX is written as "-1.0".
            add(element, key, value.toString());
        }
        return element;
    }

    private static Element named(String name, Object choice) {
        Element element = new Element(name);
        // The element's only attribute is the choice's toString() name, which each entry returns
        // as its name.
        add(element, "name", choice.toString());
        return element;
    }

    /** A single variable; an invalid one ("auto") is written without attributes. */
    private static Element variable(String name, TreeMapVariable variable) {
        Element element = new Element(name);
        // A null and an invalid variable both give a bare element, so reading back cannot tell
        // them apart.
        if (variable != null && variable.isValid()) {
            add(element, "variableIndex", Integer.toString(variable.getIndex()));
            add(element, "variableName", variable.getName());
        }
        return element;
    }

    private static Element variables(String name, Iterable<TreeMapVariable> variables) {
        Element element = new Element(name);
        // Children follow the selection's iteration order, and null or invalid entries are
        // dropped, so saving two real columns and one invalid one writes two Variable children.
        for (TreeMapVariable variable : variables) {
            if (variable != null && variable.isValid()) {
                Element child = new Element("Variable");
                add(child, "index", Integer.toString(variable.getIndex()));
                add(child, "name", variable.getName());
                element.appendChild(child);
            }
        }
        return element;
    }

    private static void add(Element element, String name, String value) {
        // Every attribute this class writes passes through here with no namespace.
        element.addAttribute(new Attribute(name, value));
    }
}
