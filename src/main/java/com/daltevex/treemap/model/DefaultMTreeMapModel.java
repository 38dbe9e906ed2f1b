/*
 * Builds a tree of grouped nodes from a Swing table, gives each node a size, a shape and a colour,
 * and keeps that tree in step with the table and with the many settings selections. Each listener
 * and setter only ORs a work bit (rebuild, layout, look, table) into a pending mask. update()
 * takes the mask in one pass that resolves variables again, regroups, recomputes sizes and shapes,
 * recolours every node, then notifies listeners. Column variables compare by index and name, so
 * patterns, flags, aggregations and colour ranges kept in maps follow a column across new variable
 * objects. load and save read and write the same Variables element, and load also applies
 * Configuration and Layout elements to the settings.
 */
package com.daltevex.treemap.model;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.table.TableStatistics;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.helper.ColorHelper;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.settings.DefaultTreeMapSettings;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import com.daltevex.util.font.FontHelper;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * The tree map model over a table: it groups the rows by the group-by variables, sizes, colours
 * and lays out the nodes as the settings say, and keeps probing, selection, highlighting, filter
 * and search. Changes are applied together on the event dispatch thread, which then fires one
 * {@link TreeMapEvent}.
 */
public class DefaultMTreeMapModel implements MTreeMapModel<AbstractMTreeMapNode> {

    /**
     * Bit flags ORed into pending. REBUILD regroups the rows and implies a layout. LAYOUT
     * recomputes sizes and shapes. LOOK only recolours and notifies. TABLE makes update() first
     * resolve the selected variables against a changed table. For example, LOOK and then LAYOUT
     * before the update runs leave pending at 6, which lays out and recolours once.
     */
    private static final int REBUILD = 1;
    private static final int LAYOUT = 2;
    private static final int LOOK = 4;
    private static final int TABLE = 8;
    /** The colour of nodes without a colour value. */
    private static final Color MISSING_COLOR = Color.GRAY;
    /**
     * Sentinel key for the group of rows whose value is null. It is also the marker stored in a
     * node's aggregate slot when the aggregate came out null, so such a slot counts as computed
     * rather than empty.
     */
    private static final Object MISSING_KEY = new Object();

    protected DataSource dataSource;
    protected TableModel tableModel;
    /**
     * Column statistics behind the membership and type tests of variables and the numeric min and
     * max used for colour ranges.
     */
    protected TableStatistics tableStatistics;
    /** Per-variable aggregations; a missing key means the global one applies. */
    protected Map<TreeMapVariable, Aggregation> aggregations = Collections.synchronizedMap(new HashMap<TreeMapVariable, Aggregation>());

    private final DefaultTreeMapSettings settings = new DefaultTreeMapSettings();
    private final SimpleSingleSelection<AbstractMTreeMapNode> probing = new SimpleSingleSelection<AbstractMTreeMapNode>();
    private final SimpleSelection<AbstractMTreeMapNode> selection = new SimpleSelection<AbstractMTreeMapNode>();
    private final SimpleSelection<AbstractMTreeMapNode> highlighting = new SimpleSelection<AbstractMTreeMapNode>();
    private final SimpleFilter<AbstractMTreeMapNode> filter = new SimpleFilter<AbstractMTreeMapNode>();
    private final SimpleFilter<AbstractMTreeMapNode> search = new SimpleFilter<AbstractMTreeMapNode>();
    /**
     * Per-variable format patterns, popup flags and label flags. The keys are ColumnVariables,
     * which compare by index and name. An entry is therefore found by any new variable object for
     * the same column, and is no longer found after the column is renamed.
     */
    private final Map<TreeMapVariable, String> patterns = Collections.synchronizedMap(new HashMap<TreeMapVariable, String>());
    private final Map<TreeMapVariable, Boolean> popups = Collections.synchronizedMap(new HashMap<TreeMapVariable, Boolean>());
    private final Map<TreeMapVariable, Boolean> labels = Collections.synchronizedMap(new HashMap<TreeMapVariable, Boolean>());
    /**
     * Colour ranges are created lazily per variable. Every access synchronizes on this map,
     * because getColorRangeModel adds entries while relocateVariables iterates over them.
     */
    private final Map<TreeMapVariable, MBoundedRangeModel> colorRanges = new HashMap<TreeMapVariable, MBoundedRangeModel>();
    /**
     * update() iterates over a snapshot of this list, so adding or removing a listener during
     * notification does not disturb the loop.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<TreeMapListener>();

    /**
     * The table that currently carries tableListener. update() compares it with tableModel and
     * moves the listener when the protected field has been given another table.
     */
    private TableModel listenedTable;
    /**
     * The whole tree and the node whose subtree fills the view. rebuild() resets both, while
     * zooming changes only currentRoot.
     */
    private Node root;
    private Node currentRoot;
    /**
     * Layout area in pixels; setDimension keeps both sides at 1 or more.
     */
    private Dimension dimension = new Dimension(640, 480);
    /** Bumped on every update; aggregates cached on nodes are valid for one generation. */
    private int generation;
    /**
     * Category numbering for the colour variable, built on demand and dropped at the start of each
     * update.
     */
    private Map<Object, Integer> categories;
    /**
     * Bits waiting for the next update. All three fields are read and written under this object's
     * monitor.
     */
    private int pending;
    /**
     * True while an updater is queued and has not yet taken the bits.
     */
    private boolean posted;
    /**
     * Stays false during construction, so changes made by defaults and loading only collect bits.
     */
    private boolean ready;

    /**
     * Posted with invokeLater, so update() and everything it calls run on the event dispatch
     * thread.
     */
    private final Runnable updater = new Runnable() {
        public void run() {
            update();
        }
    };
    /**
     * Any table change, whatever its kind, asks for a full regroup and a new resolution of the
     * selected variables.
     */
    private final TableModelListener tableListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            schedule(REBUILD | TABLE);
        }
    };

    /**
     * @param dataSource the source of the table, may be null
     * @param tableModel the table
     * @param root settings to apply over the source's own, may be null
     */
    public DefaultMTreeMapModel(DataSource dataSource, TableModel tableModel, Element root) {
        this.dataSource = dataSource;
        this.tableModel = tableModel;
        this.tableStatistics = new TableStatistics(tableModel);
        listenedTable = tableModel;
        tableModel.addTableModelListener(tableListener);

        // Each settings selection requests the work it needs. Group-by regroups. Size, algorithm,
        // scale, nesting, ordering, labeling and the two hide flags change sizes or shapes. Label,
        // colour, height, background, palette, aggregation, rendering and depth only need a
        // recolour and a notification.
        listen(settings.getGroupByVariables(), REBUILD);
        listen(settings.getLabelVariables(), LOOK);
        listen(settings.getSizeVariable(), LAYOUT);
        listen(settings.getAlgorithmSelection(), LAYOUT);
        listen(settings.getScaleSelection(), LAYOUT);
        listen(settings.getNestingSelection(), LAYOUT);
        listen(settings.getOrderingSelection(), LAYOUT);
        listen(settings.getLabelingSelection(), LAYOUT);
        listen(settings.getHideFilterResultsSelection(), LAYOUT);
        listen(settings.getHideSearchResultsSelection(), LAYOUT);
        listen(settings.getColorVariable(), LOOK);
        listen(settings.getHeightVariable(), LOOK);
        listen(settings.getBackgroundVariable(), LOOK);
        listen(settings.getPalette(), LOOK);
        listen(settings.getAggregationSelection(), LOOK);
        listen(settings.getRenderingSelection(), LOOK);
        listen(settings.getDepthSelection(), LOOK);
        settings.getMaximumHeightInterval().addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                schedule(LOOK);
            }
        });
        settings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                final String name = e.getPropertyName();
                // Header font and border thickness feed the header height and border insets in
                // layout(), so they need a layout; every other property only needs LOOK.
                schedule("headerFont".equals(name) || "borderThickness".equals(name) ? LAYOUT : LOOK);
            }
        });
        final FilterListener<AbstractMTreeMapNode> filterListener = new FilterListener<AbstractMTreeMapNode>() {
            public void filterChanged(FilterEvent event) {
                // When the matching hide flag is on, computeSize() gives filtered nodes size 0, so
                // a filter or search change must lay out again; otherwise only the look changes.
                final boolean hide = event.getSource() == filter ? isHidingFilter() : isHidingSearch();
                schedule(hide ? LAYOUT : LOOK);
            }
        };
        filter.addFilterListener(filterListener);
        search.addFilterListener(filterListener);

        // Defaults come first so that loaded settings overwrite them.
        chooseDefaults();
        // The settings handed in win over the source's own
        if (dataSource != null && dataSource.getDocument() != null) {
            load(dataSource.getDocument().getRootElement());
        }
        if (root != null) {
            load(root);
        }
        // Until here schedule() only collected bits. Setting ready under the monitor and then
        // asking for a rebuild posts exactly one update, which handles everything gathered during
        // the defaults and loads.
        synchronized (this) {
            ready = true;
        }
        scheduleUpdateGroupBy();
    }

    /**
     * Registers a listener that requests the given work on any change of the selection.
     */
    private void listen(Selection<?> s, final int what) {
        s.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent event) {
                schedule(what);
            }
        });
    }

    /** Default variables: size, colour, label and group-by when no settings name them. */
    private void chooseDefaults() {
        // Scans the columns left to right. The first numerical column sets size and the second
        // sets colour, or the first does both. The first non-numerical String column labels, and
        // the first other hierarchical column groups. For columns Name (String), Sales and Profit
        // (numbers) and Region (hierarchy) this gives size Sales, colour Profit, label Name and
        // group Region.
        TreeMapVariable size = null;
        TreeMapVariable color = null;
        TreeMapVariable label = null;
        TreeMapVariable group = null;
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            final TreeMapVariable v = getVariable(i);
            if (v.isNumerical()) {
                if (size == null) {
                    size = v;
                } else if (color == null) {
                    color = v;
                }
            } else if (label == null && String.class.isAssignableFrom(v.getMembership())) {
                label = v;
            } else if (group == null && v.isHierarchical()) {
                group = v;
            }
        }
        // Without a numerical column neither size nor colour is set.
        if (size != null) {
            settings.getSizeVariable().setSelected(size);
            settings.getColorVariable().setSelected(color != null ? color : size);
        }
        if (label != null) {
            settings.getLabelVariables().setSelectedElements(label);
        }
        if (group != null) {
            settings.getGroupByVariables().setSelectedElements(group);
        }
    }

    /**
     * The hide flags are Boolean selections; null or false keeps filtered or searched nodes
     * visible.
     */
    private boolean isHidingFilter() {
        return Boolean.TRUE.equals(settings.getHideFilterResultsSelection().getSelected());
    }

    private boolean isHidingSearch() {
        return Boolean.TRUE.equals(settings.getHideSearchResultsSelection().getSelected());
    }

    // ---- Scheduling ------------------------------------------------------------------------

    /** Rebuilds the node tree once on the event dispatch thread, however often it is called. */
    protected void scheduleUpdateGroupBy() {
        schedule(REBUILD);
    }

    /**
     * ORing into pending merges requests. Only the first call after an update has taken its bits
     * posts the updater; later calls find posted true and just add bits. Before ready nothing is
     * posted, and invokeLater runs outside the monitor.
     */
    private void schedule(int what) {
        synchronized (this) {
            pending |= what;
            if (posted || !ready) {
                return;
            }
            posted = true;
        }
        SwingUtilities.invokeLater(updater);
    }

    private void update() {
        // When tableModel holds another table, the listener moves to it. posted is still true at
        // this point, so the schedule call below only adds REBUILD and TABLE to the bits this same
        // run takes.
        if (listenedTable != tableModel) {
            // reload swapped the table behind our back
            listenedTable.removeTableModelListener(tableListener);
            listenedTable = tableModel;
            tableModel.addTableModelListener(tableListener);
            schedule(REBUILD | TABLE);
        }
        boolean table;
        synchronized (this) {
            table = (pending & TABLE) != 0;
        }
        // Relocating runs before pending is taken, because resetting a settings selection fires
        // its listener and those bits must land in this run. posted is still true, so no second
        // update is queued.
        if (table) {
            relocateVariables();
        }
        // Takes and clears the bits and reopens posting in one step; a schedule call from here on
        // queues a new update.
        final int what;
        synchronized (this) {
            what = pending;
            pending = 0;
            posted = false;
        }
        // A new generation makes every group recompute its cached aggregates on first use, and the
        // category numbering is rebuilt.
        generation++;
        categories = null;
        if ((what & REBUILD) != 0) {
            rebuild();
        }
        // A rebuild always implies a layout, because the new nodes have no shapes yet. Recolouring
        // runs on every update, so even a LOOK-only change reaches all nodes.
        if ((what & (REBUILD | LAYOUT)) != 0) {
            layout();
        }
        if (root != null) {
            recolor(root);
        }
        // The event tells listeners whether the tree was rebuilt and whether shapes changed.
        final TreeMapEvent event = new TreeMapEvent(this, (what & REBUILD) != 0, (what & (REBUILD | LAYOUT)) != 0);
        for (TreeMapListener l : listeners) {
            l.treeMapChanged(event);
        }
    }

    /** After a table change: finds the selected variables again by index and name. */
    private void relocateVariables() {
        // Each selected variable is replaced only when the lookup by index and name finds a
        // different one. Colour ranges then take new bounds from the table statistics, and are
        // left as they are when the column has no numeric min or max.
        relocate(settings.getSizeVariable());
        relocate(settings.getColorVariable());
        relocate(settings.getHeightVariable());
        relocate(settings.getBackgroundVariable());
        relocate(settings.getGroupByVariables());
        relocate(settings.getLabelVariables());
        synchronized (colorRanges) {
            for (Map.Entry<TreeMapVariable, MBoundedRangeModel> e : colorRanges.entrySet()) {
                final Double min = getNumericMin(e.getKey());
                final Double max = getNumericMax(e.getKey());
                if (min != null && max != null) {
                    e.getValue().setMinMax(this, min, max);
                }
            }
        }
    }

    private void relocate(MutableSingleSelection<TreeMapVariable> s) {
        final TreeMapVariable v = s.getSelected();
        // A variable with a negative index stays selected as it is. The variable found may be
        // invalid when its column has gone.
        if (v != null && v.getIndex() >= 0) {
            final TreeMapVariable found = locateVariable(v.getIndex(), v.getName());
            if (!found.equals(v)) {
                s.setSelected(found);
            }
        }
    }

    private void relocate(MutableSelection<TreeMapVariable> s) {
        // Variables that no longer resolve are dropped. The list is written back only when the
        // result differs, so an unchanged list makes no set call.
        final List<TreeMapVariable> old = new ArrayList<TreeMapVariable>();
        final List<TreeMapVariable> found = new ArrayList<TreeMapVariable>();
        for (TreeMapVariable v : s) {
            old.add(v);
            final TreeMapVariable f = locateVariable(v.getIndex(), v.getName());
            if (f.isValid()) {
                found.add(f);
            }
        }
        if (!old.equals(found)) {
            s.setSelectedElements(found);
        }
    }

    // ---- Tree, sizes, layout and colours ------------------------------------------------------

    private void rebuild() {
        // The group levels are the valid group-by variables, in order. With none, every row
        // becomes a leaf directly under the root.
        final List<TreeMapVariable> levels = new ArrayList<TreeMapVariable>();
        for (TreeMapVariable v : settings.getGroupByVariables()) {
            if (v != null && v.isValid()) {
                levels.add(v);
            }
        }
        // The root has row -1, no key and an empty label.
        final Node top = new Node(null, -1, null, "", null);
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            Node node = top;
            for (TreeMapVariable v : levels) {
                final Object value = v.getValue(row);
                // A hierarchical value expands into one level per ancestor, outermost first. A
                // value Berlin whose parent is Germany, whose parent is Europe, adds the groups
                // Europe, Germany and Berlin below the current node. These groups are keyed by the
                // element itself.
                if (v.isHierarchical() && value instanceof HierarchyElement) {
                    final LinkedList<HierarchyElement> chain = new LinkedList<HierarchyElement>();
                    for (HierarchyElement e = (HierarchyElement) value; e != null; e = e.getParent()) {
                        chain.addFirst(e);
                    }
                    for (HierarchyElement e : chain) {
                        node = node.group(e, e.getName(), v);
                    }
                } else {
                    // Flat values group by the value itself, and null rows share the MISSING_KEY
                    // group with an empty label. Other labels use the column's display format.
                    node = node.group(value == null ? MISSING_KEY : value, value == null ? "" : format(value, v.getIndex()), v);
                }
            }
            // Each row ends as one leaf under its innermost group. With rows East, West, East, the
            // root gets group East (rows 0 and 2) and then West (row 1), in first-seen order.
            node.add(new Node(node, row, null, null, null));
        }
        // Zoom returns to the top. Probing, selection and highlighting are cleared because they
        // hold nodes of the old tree, and each is cleared only when it holds something.
        root = top;
        currentRoot = top;
        if (probing.getSelected() != null) {
            probing.setSelected(null);
        }
        if (selection.iterator().hasNext()) {
            selection.clearSelection();
        }
        if (highlighting.iterator().hasNext()) {
            highlighting.clearSelection();
        }
    }

    /**
     * Works in post-order over the data-order children. sumSize adds up the children's sizes. size
     * is 0 for a hidden filtered or searched node, the sum for a group, and the scaled size value
     * for a leaf. With leaves of weight 3 and 5 the group gets 8 and 8; if the group itself is
     * hidden it keeps sumSize 8 but gets size 0, so its parent ignores it.
     */
    private double computeSize(Node node) {
        node.sumSize = 0;
        for (Node child : node.built) {
            node.sumSize += computeSize(child);
        }
        if ((isHidingFilter() && filter.isFiltered(node)) || (isHidingSearch() && search.isFiltered(node))) {
            node.size = 0;
        } else if (node.row < 0) {
            node.size = node.sumSize;
        } else {
            final TreeMapVariable v = settings.getSizeVariable().getSelected();
            if (v != null && v.isValid()) {
                final Object value = v.getValue(node.row);
                // Non-numeric size values reach the scale as null.
                node.size = settings.getScale().weight(value instanceof Number ? (Number) value : null);
            } else {
                // Without a valid size variable each leaf counts 1, so areas follow row counts.
                node.size = 1;
            }
        }
        return node.size;
    }

    private void layout() {
        if (root == null) {
            return;
        }
        // Sizes are recomputed for the whole tree, not only the zoomed part.
        computeSize(root);
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final Font font = settings.getHeaderFont();
        // The header height is one line of the header font plus 2 pixels. It applies only when
        // both the labeling and the nesting use headers; otherwise 0 removes header space.
        final double header = settings.getLabeling().isHeaderLabeled() && settings.getNesting().hasHeader()
                ? font.getLineMetrics("Xg", frc).getHeight() + 2 : 0;
        // Every node first gets an empty rectangle, so nodes outside the current root keep no
        // earlier shape and their bounds are empty.
        for (AbstractMTreeMapNode n : preorderEnumeration(root)) {
            ((Node) n).setShape(new Rectangle2D.Double());
        }
        // The current root fills the whole dimension; the border passed on is the settings
        // thickness plus 2.
        layout(currentRoot, new Rectangle2D.Double(0, 0, dimension.width, dimension.height), header, settings.getBorderThickness() + 2);
    }

    /**
     * Gives a node its shape, then orders its children, stores that order in children, and
     * recurses. The ordering returns a permutation of indices: for sizes 2, 7 and 4, an order of
     * 1, 2, 0 makes the children and weights 7, 4, 2.
     */
    private void layout(Node node, Shape shape, double header, double border) {
        node.setShape(shape);
        // Leaves and empty groups stop here.
        if (node.built.isEmpty()) {
            return;
        }
        final int n = node.built.size();
        final double[] sizes = new double[n];
        final String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            sizes[i] = node.built.get(i).size;
            names[i] = node.built.get(i).getLabelName();
        }
        final int[] order = settings.getOrdering().order(sizes, names);
        // children is refilled from built each time, so built keeps data order and children holds
        // the latest layout order used by getChildren and the iterators.
        node.children.clear();
        final double[] weights = new double[n];
        for (int i = 0; i < n; i++) {
            node.children.add(node.built.get(order[i]));
            weights[i] = sizes[order[i]];
        }
        // Only the true root hands its whole shape to its children. Any other node, including a
        // zoomed current root, insets it through the nesting for header and border.
        final Shape area = node == root ? shape : settings.getNesting().getChildArea(shape, header, border);
        // The algorithm returns one shape per weight, in the order of the weights.
        final Shape[] shapes = settings.getAlgorithm().layout(area, weights);
        for (int i = 0; i < n; i++) {
            layout((Node) node.children.get(i), shapes[i], header, border);
        }
    }

    /**
     * Colours every node of the whole tree through built, whether or not it lies inside the
     * current root.
     */
    private void recolor(Node node) {
        node.color = colorOf(node);
        for (Node child : node.built) {
            recolor(child);
        }
    }

    private Color colorOf(Node node) {
        final TreeMapVariable v = settings.getColorVariable().getSelected();
        if (v == null || !v.isValid()) {
            return MISSING_COLOR;
        }
        // Leaves use their own cell; groups use the aggregate of their leaves.
        final Object value = node.row >= 0 ? v.getValue(node.row) : node.getAggregateValue(v.getIndex());
        if (value instanceof Color) {
            return (Color) value;
        }
        double t;
        // Numbers and dates map linearly through the variable's colour range. With value 10 and
        // extent 40, a value of 30 gives 0.5 and 60 gives 1.25, which is clamped to 1 below. A
        // zero extent gives the middle, 0.5.
        if (value instanceof Number || value instanceof Date) {
            final double d = value instanceof Date ? ((Date) value).getTime() : ((Number) value).doubleValue();
            if (Double.isNaN(d)) {
                return MISSING_COLOR;
            }
            final MBoundedRangeModel range = getColorRangeModel(v.getIndex());
            t = range.getExtent() > 0 ? (d - range.getValue()) / range.getExtent() : 0.5;
        } else if (value != null) {
            final Map<Object, Integer> c = getCategories(v);
            final Integer i = c.get(value);
            t = i == null ? 0 : c.size() > 1 ? i / (double) (c.size() - 1) : 0.5;
        } else {
            return MISSING_COLOR;
        }
        // The palette's colour map gets t clamped to [0, 1].
        return settings.getPalette().getSelected().getColormapModel().getColor(Math.max(0, Math.min(1, t)));
    }

    /** The distinct values of a categorical variable, numbered in sorted text order. */
    private Map<Object, Integer> getCategories(TreeMapVariable v) {
        // The cache is not keyed by variable. Its one caller, colorOf, passes the colour variable,
        // and update() drops the cache before recolouring. Values with equal text share one
        // number: 2, "b" and "a" give 0 for 2, 1 for "a" and 2 for "b", since "2" sorts first.
        if (categories == null) {
            final TreeSet<String> texts = new TreeSet<String>();
            final Map<Object, String> text = new HashMap<Object, String>();
            for (int row = 0; row < v.getRowCount(); row++) {
                final Object value = v.getValue(row);
                if (value != null && !text.containsKey(value)) {
                    text.put(value, String.valueOf(value));
                    texts.add(String.valueOf(value));
                }
            }
            final List<String> sorted = new ArrayList<String>(texts);
            categories = new HashMap<Object, Integer>();
            for (Map.Entry<Object, String> e : text.entrySet()) {
                // A binary search in the sorted distinct texts gives each value its rank.
                categories.put(e.getKey(), Collections.binarySearch(sorted, e.getValue()));
            }
        }
        return categories;
    }

    // ---- Variables ----------------------------------------------------------------------------

    public TreeMapVariable getVariable(int column) {
        // An out-of-range column gives an invalid variable. Otherwise the result is a fresh object
        // with the current column name, equal to any other for the same index and name.
        if (column < 0 || column >= tableModel.getColumnCount()) {
            return new NoTreeMapVariable();
        }
        return new ColumnVariable(column, tableModel.getColumnName(column));
    }

    /**
     * Resolves a saved variable: by index when the name agrees, else by name, else an invalid
     * variable. Never null.
     */
    protected TreeMapVariable locateVariable(int index, String name) {
        // Index 2 with name Price gives column 2 when Price is at column 2. If Price has moved to
        // column 4 it gives column 4, and with no Price column it gives an invalid variable. A
        // null name accepts the index alone.
        if (index >= 0 && index < tableModel.getColumnCount() && (name == null || name.equals(tableModel.getColumnName(index)))) {
            return getVariable(index);
        }
        if (name != null) {
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                if (name.equals(tableModel.getColumnName(i))) {
                    return getVariable(i);
                }
            }
        }
        return new NoTreeMapVariable();
    }

    /** Parses an index attribute; null, blank or non-numeric text gives -1. */
    protected int convertIndex(String text) {
        // For example, " 3 " gives 3 and "x" gives -1.
        try {
            return text == null ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds a new Format on each call: a date pattern for temporal columns and a decimal pattern
     * for the others. A pattern the constructor rejects gives null, as does a column without a
     * pattern.
     */
    public Format getFormat(int column) {
        final String pattern = getFormatPattern(column);
        if (pattern != null) {
            try {
                return getVariable(column).isTemporal() ? new SimpleDateFormat(pattern) : new DecimalFormat(pattern);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    public String getFormatPattern(int column) {
        return patterns.get(getVariable(column));
    }

    /**
     * A null pattern removes the entry, so the default formatting in format() applies again.
     */
    public void setFormatPattern(int column, String pattern) {
        if (pattern == null) {
            patterns.remove(getVariable(column));
        } else {
            patterns.put(getVariable(column), pattern);
        }
        schedule(LOOK);
    }

    /**
     * Only the per-column override; null means the global aggregation from the settings is used.
     */
    public Aggregation getAggregationValue(int column) {
        return aggregations.get(getVariable(column));
    }

    public void setAggregation(int column, Aggregation aggregation) {
        if (aggregation == null) {
            aggregations.remove(getVariable(column));
        } else {
            aggregations.put(getVariable(column), aggregation);
        }
        schedule(LOOK);
    }

    /**
     * Popups are on by default: only an explicit false hides a valid variable. A null or invalid
     * variable never shows.
     */
    public boolean getShowPopup(TreeMapVariable variable) {
        return variable != null && variable.isValid() && !Boolean.FALSE.equals(popups.get(variable));
    }

    public void setShowPopup(TreeMapVariable variable, boolean show) {
        popups.put(variable, show);
        schedule(LOOK);
    }

    public boolean getShowLabel(TreeMapVariable variable) {
        return variable != null && variable.isValid() && !Boolean.FALSE.equals(labels.get(variable));
    }

    public void setShowLabel(TreeMapVariable variable, boolean show) {
        labels.put(variable, show);
        schedule(LOOK);
    }

    /**
     * Columns in table order whose popup flag is on.
     */
    public List<TreeMapVariable> getPopupVariables() {
        final List<TreeMapVariable> list = new ArrayList<TreeMapVariable>();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (getShowPopup(getVariable(i))) {
                list.add(getVariable(i));
            }
        }
        return list;
    }

    /**
     * Created on first request, with the column's numeric min and max as both the bounds and the
     * window; a non-numeric column gets 0 to 1. For min 5 and max 25 this is value 5 and extent 20
     * over bounds 5 to 25. Any later move of the window asks for a recolour.
     */
    public MBoundedRangeModel getColorRangeModel(int column) {
        final TreeMapVariable v = getVariable(column);
        synchronized (colorRanges) {
            MBoundedRangeModel range = colorRanges.get(v);
            if (range == null) {
                final Double min = getNumericMin(v);
                final Double max = getNumericMax(v);
                final double lo = min == null ? 0 : min;
                final double hi = max == null ? 1 : max;
                range = new SimpleBoundedRangeModel(lo, hi - lo, lo, hi);
                range.addIntervalListener(new IntervalListener() {
                    public void intervalChanged(IntervalEvent event) {
                        schedule(LOOK);
                    }
                });
                colorRanges.put(v, range);
            }
            return range;
        }
    }

    public Double getNumericMin(TreeMapVariable variable) {
        // Only numerical or temporal variables have a min or max; others give null.
        return variable != null && (variable.isNumerical() || variable.isTemporal()) ? tableStatistics.getNumericMin(variable.getIndex()) : null;
    }

    public Double getNumericMax(TreeMapVariable variable) {
        return variable != null && (variable.isNumerical() || variable.isTemporal()) ? tableStatistics.getNumericMax(variable.getIndex()) : null;
    }

    /**
     * A leaf shows its formatted cell. A group shows its label for the variable it was grouped by,
     * and the formatted aggregate for any other variable.
     */
    public String getStringValue(AbstractMTreeMapNode node, TreeMapVariable variable) {
        if (node == null || variable == null || !variable.isValid()) {
            return "";
        }
        if (node.isLeaf()) {
            return format(variable.getValue(node.getRow()), variable.getIndex());
        }
        if (variable.equals(((Node) node).variable)) {
            return node.getLabelName();
        }
        return format(node.getAggregateValue(variable.getIndex()), variable.getIndex());
    }

    /**
     * Tries, in order, the column's own Format, HTML text for colours, the default locale's
     * date-time format for dates, its number format for numbers, and String.valueOf for anything
     * else. A Format that rejects the value, such as a decimal pattern applied to text, throws
     * IllegalArgumentException and falls back to the defaults.
     */
    private String format(Object value, int column) {
        if (value == null || value instanceof Image) { // a picture has no text form
            return "";
        }
        final Format f = getFormat(column);
        try {
            if (f != null) {
                return f.format(value);
            }
        } catch (IllegalArgumentException e) {
            // falls back below
        }
        if (value instanceof Color) {
            return ColorHelper.toHTMLColor((Color) value);
        }
        if (value instanceof Date) {
            return DateFormat.getDateTimeInstance().format(value);
        }
        return value instanceof Number ? NumberFormat.getInstance().format(value) : String.valueOf(value);
    }

    // ---- Tree access --------------------------------------------------------------------------

    public AbstractMTreeMapNode getRoot() {
        return root;
    }

    public AbstractMTreeMapNode getCurrentRoot() {
        return currentRoot;
    }

    /**
     * Zooming only changes which subtree is laid out; null returns to the root.
     */
    public void setCurrentRoot(AbstractMTreeMapNode node) {
        currentRoot = node == null ? root : (Node) node;
        schedule(LAYOUT);
    }

    public boolean isRoot(AbstractMTreeMapNode node) {
        return node != null && node == root;
    }

    public boolean isLeaf(AbstractMTreeMapNode node) {
        return node != null && node.isLeaf();
    }

    public AbstractMTreeMapNode getParent(AbstractMTreeMapNode node) {
        return node == null ? null : node.getParent();
    }

    @SuppressWarnings("unchecked")
    public Iterable<AbstractMTreeMapNode> getChildren(AbstractMTreeMapNode node) {
        return node == null ? Collections.<AbstractMTreeMapNode>emptyList() : (List) node.children;
    }

    public int getRow(AbstractMTreeMapNode node) {
        return node.getRow();
    }

    /**
     * The list grows while it is scanned by index, so it works as a queue and yields nodes level
     * by level in layout order. The result is a snapshot.
     */
    public Iterable<AbstractMTreeMapNode> breadthFirstIterator(AbstractMTreeMapNode start) {
        final List<AbstractMTreeMapNode> list = new ArrayList<AbstractMTreeMapNode>();
        if (start != null) {
            list.add(start);
        }
        for (int i = 0; i < list.size(); i++) {
            for (AbstractMTreeMapNode child : getChildren(list.get(i))) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Post-order: each node follows its children.
     */
    public Iterable<AbstractMTreeMapNode> depthFirstIterator(AbstractMTreeMapNode start) {
        final List<AbstractMTreeMapNode> list = new ArrayList<AbstractMTreeMapNode>();
        walk(start, list, false);
        return list;
    }

    /**
     * Pre-order: each node comes before its children.
     */
    public Iterable<AbstractMTreeMapNode> preorderEnumeration(AbstractMTreeMapNode start) {
        final List<AbstractMTreeMapNode> list = new ArrayList<AbstractMTreeMapNode>();
        walk(start, list, true);
        return list;
    }

    private void walk(AbstractMTreeMapNode node, List<AbstractMTreeMapNode> list, boolean preorder) {
        if (node == null) {
            return;
        }
        if (preorder) {
            list.add(node);
        }
        for (AbstractMTreeMapNode child : getChildren(node)) {
            walk(child, list, preorder);
        }
        if (!preorder) {
            list.add(node);
        }
    }

    /**
     * Values from the last computeSize; 0 for null.
     */
    public double getSize(AbstractMTreeMapNode node) {
        return node == null ? 0 : ((Node) node).size;
    }

    public double getSumSize(AbstractMTreeMapNode node) {
        return node == null ? 0 : ((Node) node).sumSize;
    }

    /**
     * Null, or a node not yet coloured, falls back to the missing colour.
     */
    public Color getColor(AbstractMTreeMapNode node) {
        final Color c = node == null ? null : ((Node) node).color;
        return c == null ? MISSING_COLOR : c;
    }

    /**
     * Any node that is not a Node of this model fails the cast.
     */
    public Shape getShape(AbstractMTreeMapNode node) {
        return ((Node) node).shape;
    }

    public Rectangle2D getBounds(AbstractMTreeMapNode node) {
        return ((Node) node).bounds;
    }

    public Dimension getDimension() {
        // Returns a copy, so the stored size changes only through setDimension.
        return new Dimension(dimension);
    }

    public void setDimension(Dimension d) {
        // Both sides are kept at 1 or more, and an unchanged size schedules nothing.
        final Dimension next = new Dimension(Math.max(1, d.width), Math.max(1, d.height));
        if (!next.equals(dimension)) {
            dimension = next;
            schedule(LAYOUT);
        }
    }

    // ---- Plain accessors ----------------------------------------------------------------------

    public DefaultTreeMapSettings getSettings() {
        return settings;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    public MutableSingleSelection<AbstractMTreeMapNode> getProbing() {
        return probing;
    }

    public MutableSelection<AbstractMTreeMapNode> getSelection() {
        return selection;
    }

    public MutableSelection<AbstractMTreeMapNode> getHighlighting() {
        return highlighting;
    }

    public MutableFilter<AbstractMTreeMapNode> getFilter() {
        return filter;
    }

    public MutableFilter<AbstractMTreeMapNode> getSearch() {
        return search;
    }

    // ---- Persistence --------------------------------------------------------------------------

    /** Applies the Variables, Configuration and Layout of a {@code TreeMap} element. */
    public void load(Element root) {
        // update turns false when a GroupBy was loaded, because setting the group-by selection
        // goes through the constructor listener that schedules REBUILD. A root not named TreeMap
        // is skipped, but still asks for a rebuild.
        boolean update = true;
        if (root.getLocalName().equals("TreeMap")) {
            final Elements parts = root.getChildElements();
            for (int i = 0; i < parts.size(); i++) {
                // Each part's child elements are handled according to the part's name; other part
                // names are ignored.
                final Element part = parts.get(i);
                final Elements items = part.getChildElements();
                for (int j = 0; j < items.size(); j++) {
                    final Element e = items.get(j);
                    if (part.getLocalName().equals("Variables")) {
                        loadVariable(e);
                    } else if (part.getLocalName().equals("Configuration")) {
                        update &= !loadConfiguration(e);
                    } else if (part.getLocalName().equals("Layout")) {
                        loadLayout(e);
                    }
                }
            }
        }
        if (update) {
            scheduleUpdateGroupBy();
        }
    }

    private void loadVariable(Element e) {
        if (!e.getLocalName().equals("Variable")) {
            return;
        }
        // The index attribute is required here; the other attributes are applied only when
        // present.
        final int index = Integer.parseInt(e.getAttributeValue("index"));
        if (e.getAttributeValue("pattern") != null) {
            setFormatPattern(index, e.getAttributeValue("pattern"));
        }
        if (e.getAttributeValue("aggregation") != null) {
            setAggregation(index, MAggregationFactory.getInstance().find(e.getAttributeValue("aggregation")));
        }
        if (e.getAttributeValue("showPopup") != null) {
            setShowPopup(getVariable(index), Boolean.parseBoolean(e.getAttributeValue("showPopup")));
        }
        if (e.getAttributeValue("showLabel") != null) {
            setShowLabel(getVariable(index), Boolean.parseBoolean(e.getAttributeValue("showLabel")));
        }
        final String min = e.getAttributeValue("colorMin");
        final String max = e.getAttributeValue("colorMax");
        // The colour window is set only when max exceeds min. Its value becomes min and its extent
        // max minus min, the inverse of what save writes.
        if (min != null && max != null && Double.parseDouble(max) > Double.parseDouble(min)) {
            getColorRangeModel(index).setValue(this, Double.parseDouble(min), Double.parseDouble(max) - Double.parseDouble(min));
        }
    }

    /** Returns true when the element was a GroupBy. */
    private boolean loadConfiguration(Element e) {
        // GroupBy and Label hold Variable children resolved by index and name, and those that do
        // not resolve are dropped. The other elements name one variable through variableIndex and
        // variableName.
        final String name = e.getLocalName();
        if (name.equals("GroupBy") || name.equals("Label")) {
            final List<TreeMapVariable> list = new ArrayList<TreeMapVariable>();
            final Elements vars = e.getChildElements("Variable");
            for (int k = 0; k < vars.size(); k++) {
                final TreeMapVariable v = locateVariable(convertIndex(vars.get(k).getAttributeValue("index")), vars.get(k).getAttributeValue("name"));
                if (v.isValid()) {
                    list.add(v);
                }
            }
            (name.equals("GroupBy") ? settings.getGroupByVariables() : settings.getLabelVariables()).setSelectedElements(list);
            return name.equals("GroupBy");
        }
        final TreeMapVariable v = locateVariable(convertIndex(e.getAttributeValue("variableIndex")), e.getAttributeValue("variableName"));
        if (name.equals("Size")) {
            settings.getSizeVariable().setSelected(v);
        } else if (name.equals("Height")) {
            settings.getHeightVariable().setSelected(v);
        } else if (name.equals("Color")) {
            settings.getColorVariable().setSelected(v);
        } else if (name.equals("Background")) {
            settings.getBackgroundVariable().setSelected(v);
        } else if (name.equals("Colormap")) {
            // Colormap picks a palette by its name attribute.
            settings.getPalette().setSelected(PaletteFactory.get(e.getAttributeValue("name")));
        }
        return false;
    }

    private void loadLayout(Element e) {
        final TreeMapSettings s = settings;
        final String name = e.getLocalName();
        // Each layout element names its choice in the name attribute, resolved through the
        // matching factory.
        final String value = e.getAttributeValue("name");
        if (name.equals("Algorithm")) {
            s.setAlgorithm(MAlgorithmFactory.getInstance().get(value));
        } else if (name.equals("Aggregation")) {
            s.setAggregation(MAggregationFactory.getInstance().get(value));
        } else if (name.equals("Scale")) {
            s.setScale(ScaleFactory.getInstance().get(value));
        } else if (name.equals("Nesting")) {
            s.setNesting(NestingFactory.getInstance().get(value));
        } else if (name.equals("Ordering")) {
            s.setOrdering(OrderingFactory.getInstance().get(value));
        } else if (name.equals("Depth")) {
            s.setDepth(DepthFactory.getInstance().get(value));
        } else if (name.equals("Labeling")) {
            s.setLabeling(LabelingFactory.getInstance().get(value));
            // Fonts are decoded with the default fonts as fallback.
            if (e.getAttributeValue("labelingFont") != null) {
                s.setLabelingFont(FontHelper.decode(e.getAttributeValue("labelingFont"), DefaultTreeMapSettings.getDefaultLabelingFont()));
            }
            if (e.getAttributeValue("headerFont") != null) {
                s.setHeaderFont(FontHelper.decode(e.getAttributeValue("headerFont"), DefaultTreeMapSettings.getDefaultHeaderFont()));
            }
            s.setLabelingForegroundColor(color(e, "labelingForegroundColor"));
            s.setLabelingBackgroundColor(color(e, "labelingBackgroundColor"));
            s.setHeaderForegroundColor(color(e, "headerForegroundColor"));
            s.setHeaderBackgroundColor(color(e, "headerBackgroundColor"));
        } else if (name.equals("Rendering")) {
            s.setRendering(RenderingFactory.getInstance().get(value));
            if (e.getAttributeValue("maximumHeight") != null) {
                // maximumHeight sets the start of the maximum height interval.
                s.getMaximumHeightInterval().setStart(Double.parseDouble(e.getAttributeValue("maximumHeight")));
            }
            // Light source and border numbers that are absent keep their current values.
            s.setLightSourceHeight(number(e, "lightSourceHeight", s.getLightSourceHeight()));
            s.setLightSourceAmbient(number(e, "lightSourceAmbient", s.getLightSourceAmbient()));
            s.setLightSourceX(number(e, "lightSourceX", s.getLightSourceX()));
            s.setLightSourceY(number(e, "lightSourceY", s.getLightSourceY()));
            s.setLightSourceZ(number(e, "lightSourceZ", s.getLightSourceZ()));
            s.setBorderColor(color(e, "borderColor"));
            s.setBorderThickness(number(e, "borderThickness", s.getBorderThickness()));
        }
    }

    /** The colour of an attribute, null when absent (setters ignore null). */
    private static Color color(Element e, String attribute) {
        final String text = e.getAttributeValue(attribute);
        return text == null ? null : ColorHelper.parseHTMLColor(text);
    }

    /**
     * A present attribute is parsed with Double.parseDouble, which throws NumberFormatException on
     * text that is not a number.
     */
    private static double number(Element e, String attribute, double current) {
        final String text = e.getAttributeValue(attribute);
        return text == null ? current : Double.parseDouble(text);
    }

    /** Appends the data source description, the Variables and the settings under {@code root}. */
    public void save(Element root) {
        // The data source writes its own description first.
        if (dataSource != null) {
            dataSource.save(root);
        }
        final Element variables = new Element("Variables");
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            final TreeMapVariable v = getVariable(i);
            final Element e = new Element("Variable");
            // Index and name are both written, so loading can find the column by either.
            e.addAttribute(new Attribute("index", Integer.toString(i)));
            e.addAttribute(new Attribute("name", v.getName()));
            if (getFormatPattern(i) != null) {
                e.addAttribute(new Attribute("pattern", getFormatPattern(i)));
            }
            if (aggregations.get(v) != null) {
                e.addAttribute(new Attribute("aggregation", aggregations.get(v).toString()));
            }
            e.addAttribute(new Attribute("showPopup", Boolean.toString(getShowPopup(v))));
            e.addAttribute(new Attribute("showLabel", Boolean.toString(getShowLabel(v))));
            // Only numerical columns write their colour window, and doing so creates the range
            // model if it did not exist. colorMax is value plus extent, which matches what
            // loadVariable reads.
            if (v.isNumerical()) {
                final MBoundedRangeModel range = getColorRangeModel(i);
                e.addAttribute(new Attribute("colorMin", Double.toString(range.getValue())));
                e.addAttribute(new Attribute("colorMax", Double.toString(range.getValue() + range.getExtent())));
            }
            variables.appendChild(e);
        }
        root.appendChild(variables);
        // The settings append their own elements after Variables.
        settings.save(root);
    }

    // ---- Inner classes ------------------------------------------------------------------------

    /** The variable of one table column; reads the current table and statistics. */
    private final class ColumnVariable implements TreeMapVariable {

        private final int index;
        private final String name;

        ColumnVariable(int index, String name) {
            this.index = index;
            // A null column name becomes the empty string, so equals and hashCode never meet null.
            this.name = name == null ? "" : name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public Object getValue(int row) {
            // Null for an invalid variable or for a row beyond the current table.
            return isValid() && row < tableModel.getRowCount() ? tableModel.getValueAt(row, index) : null;
        }

        public int getRowCount() {
            return tableModel.getRowCount();
        }

        public Class<?> getMembership() {
            return isValid() ? tableStatistics.getMembership(index) : Object.class;
        }

        public boolean isValid() {
            // Valid only while the column at this index still has the same name. A removed or
            // renamed column makes the variable invalid, and every type test below then returns
            // false.
            return index < tableModel.getColumnCount() && name.equals(String.valueOf(tableModel.getColumnName(index)));
        }

        public boolean isNumerical() {
            return isValid() && tableStatistics.isNumerical(index);
        }

        public boolean isTemporal() {
            return isValid() && tableStatistics.isTemporal(index);
        }

        public boolean isHierarchical() {
            return isValid() && tableStatistics.isHierarchical(index);
        }

        public boolean isEveryValueUnique() {
            return isValid() && tableStatistics.isEveryValueUnique(index);
        }

        @Override
        public boolean equals(Object o) {
            // Index and name together define equality, which the maps of patterns, flags,
            // aggregations and colour ranges rely on.
            return o instanceof ColumnVariable && ((ColumnVariable) o).index == index && ((ColumnVariable) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return 31 * index + name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The root, a group or a leaf, with its layout and colour. */
    private final class Node extends AbstractMTreeMapNode {

        /**
         * The table row for a leaf, -1 for the root and groups; key and label come from the
         * grouping value.
         */
        final int row;
        final Object key;
        final String label;
        /** The group-by variable that made this group, null for the root and leaves. */
        final TreeMapVariable variable;
        /** Children in data order; {@link #children} holds the layout order. */
        final List<Node> built = new ArrayList<Node>();
        /**
         * Looks up groups by key during rebuild(); a LinkedHashMap keeps insertion order.
         */
        final Map<Object, Node> index = new LinkedHashMap<Object, Node>();
        /**
         * size is the layout weight and sumSize the total of the children's sizes; computeSize
         * sets both.
         */
        double size;
        double sumSize;
        /**
         * Empty until laid out; bounds always holds the bounding box of shape.
         */
        Shape shape = new Rectangle2D.Double();
        Rectangle2D bounds = new Rectangle2D.Double();
        Color color;
        /**
         * Aggregates per column, valid only while aggregatesGeneration equals the model's
         * generation.
         */
        private Object[] aggregates;
        private int aggregatesGeneration;

        Node(Node parent, int row, Object key, String label, TreeMapVariable variable) {
            this.parent = parent;
            this.row = row;
            this.key = key;
            this.label = label;
            this.variable = variable;
        }

        /**
         * Finds or creates the child group for a key. A new group is appended to both child lists,
         * so groups follow the order in which their first row appears.
         */
        Node group(Object key, String label, TreeMapVariable variable) {
            Node child = index.get(key);
            if (child == null) {
                child = new Node(this, -1, key, label, variable);
                index.put(key, child);
                add(child);
            }
            return child;
        }

        void add(Node child) {
            // Both lists start in data order; layout later rewrites children.
            built.add(child);
            children.add(child);
        }

        void setShape(Shape s) {
            shape = s;
            bounds = s.getBounds2D();
        }

        @Override
        public int getRow() {
            return row;
        }

        @Override
        public String getLabelName() {
            // Groups and the root return the stored label. A leaf joins the formatted values of
            // the valid label variables with single spaces, for example "Anna 42" for a name and
            // an age.
            if (row < 0) {
                return label;
            }
            final StringBuilder b = new StringBuilder();
            for (TreeMapVariable v : settings.getLabelVariables()) {
                if (v.isValid()) {
                    b.append(b.length() > 0 ? " " : "").append(format(v.getValue(row), v.getIndex()));
                }
            }
            return b.toString();
        }

        @Override
        public Object getAggregateValue(int column) {
            if (column < 0 || column >= tableModel.getColumnCount()) {
                return null;
            }
            // A leaf's aggregate is its own cell.
            if (row >= 0) {
                return tableModel.getValueAt(row, column);
            }
            // The cache is reset when a new update has begun or when the table has gained columns.
            // Its length is the column count plus one.
            if (aggregates == null || aggregatesGeneration != generation || aggregates.length <= column) {
                aggregates = new Object[tableModel.getColumnCount() + 1];
                aggregatesGeneration = generation;
            }
            // Each slot is computed once per generation. The values of all leaves below are
            // gathered, and numerical and temporal columns get the per-column aggregation, or else
            // the global one. For other columns, or when that yields null, the value shared by all
            // leaves is used: leaves East, East give East, while East, West give null.
            if (aggregates[column] == null) {
                final List<Object> values = new ArrayList<Object>();
                collect(this, column, values);
                final TreeMapVariable v = getVariable(column);
                Aggregation a = aggregations.get(v);
                if (a == null) {
                    a = settings.getAggregation();
                }
                Object result = v.isNumerical() || v.isTemporal() ? a.aggregate(values) : null;
                result = result == null ? common(values) : result;
                // Null results are stored as MISSING_KEY, so they are not computed again.
                aggregates[column] = result == null ? MISSING_KEY : result;
            }
            return aggregates[column] == MISSING_KEY ? null : aggregates[column];
        }

        private void collect(Node node, int column, List<Object> values) {
            // Only leaves add values; groups have row -1 and pass the call to their children.
            if (node.row >= 0) {
                values.add(tableModel.getValueAt(node.row, column));
            }
            for (Node child : node.built) {
                collect(child, column, values);
            }
        }

        /** The value all leaves share, else null. */
        private Object common(List<Object> values) {
            // An empty list gives null. [a, a] gives a, and [a, null] gives null, because every
            // element is compared with the first.
            final Object first = values.isEmpty() ? null : values.get(0);
            for (Object o : values) {
                if (o == null ? first != null : !o.equals(first)) {
                    return null;
                }
            }
            return first;
        }
    }
}
