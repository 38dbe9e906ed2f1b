/*
 * Checks DefaultMTreeMapModel over a small five-column table. Group-by variables shape the node
 * tree for a hierarchy column, no column and a plain column. Sizes sum up the tree and group cells
 * aggregate. The layout fills the given dimension with children inside their parents, extreme
 * scores take the palette ends, filter and search hide nodes only when their settings say so, and
 * save writes back what load read. Each change is followed by flush, which lets queued Swing event
 * work finish before the tree is read.
 */
package com.daltevex.treemap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.type.HierarchyElement;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import nu.xom.Element;

import org.junit.Before;
import org.junit.Test;

public class DefaultMTreeMapModelTest {

    /**
     * Rebuilt for each test by setUp.
     */
    private DefaultMTreeMapModel model;

    /** Name, Region, Path, Value, Score; defaults: size Value, colour Score, label Name, group-by Path. */
    public static DefaultMTreeMapModel createModel() {
        final DefaultTableModel table = new DefaultTableModel(new Object[] {"Name", "Region", "Path", "Value", "Score"}, 0) {
            @Override
            public Class<?> getColumnClass(int c) {
                // Path holds HierarchyElement values; Value and Score are Doubles.
                return new Class<?>[] {String.class, String.class, HierarchyElement.class, Double.class, Double.class}[c];
            }
        };
        // Values 10, 30 and 60 sum to 100; scores run 1 to 3, with row 0 lowest and row 2 highest.
        table.addRow(new Object[] {"a", "North", HierarchyElement.parse("x/y"), 10.0, 1.0});
        table.addRow(new Object[] {"b", "North", HierarchyElement.parse("x/z"), 30.0, 2.0});
        table.addRow(new Object[] {"c", "South", HierarchyElement.parse("x/y"), 60.0, 3.0});
        return new DefaultMTreeMapModel(null, table, null);
    }

    /**
     * Each empty invokeAndWait returns only after everything queued before it has run. Repeating
     * it three times lets work queued by that work finish too. invokeAndWait throws if called on
     * the event dispatch thread, so this must run off it.
     */
    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        model = createModel();
        flush();
    }

    /**
     * Copies the children into a list so the tests can take its size and index it.
     */
    private List<AbstractMTreeMapNode> children(AbstractMTreeMapNode node) {
        final List<AbstractMTreeMapNode> list = new ArrayList<AbstractMTreeMapNode>();
        for (AbstractMTreeMapNode n : model.getChildren(node)) {
            list.add(n);
        }
        return list;
    }

    /**
     * Fails with the label in the message when no child matches.
     */
    private AbstractMTreeMapNode child(AbstractMTreeMapNode node, String label) {
        for (AbstractMTreeMapNode n : children(node)) {
            if (label.equals(n.getLabelName())) {
                return n;
            }
        }
        throw new AssertionError("no child " + label);
    }

    /**
     * Makes the given columns the group-by variables, in order; no arguments means no grouping.
     */
    private void groupBy(int... columns) throws Exception {
        final List<TreeMapVariable> list = new ArrayList<TreeMapVariable>();
        for (int c : columns) {
            list.add(model.getVariable(c));
        }
        model.getSettings().getGroupByVariables().setSelectedElements(list);
        flush();
    }

    @Test
    public void buildsFlatGroupedAndHierarchicalTrees() throws Exception {
        // hierarchical default: x, then y (rows 0, 2) and z (row 1)
        final AbstractMTreeMapNode x = child(model.getRoot(), "x");
        // "x/y", "x/z" and "x/y" share "x", so the root has one child.
        assertEquals(1, children(model.getRoot()).size());
        assertEquals(2, children(child(x, "y")).size());
        // Only row 1 has the path "x/z".
        assertEquals(1, children(child(x, "z")).get(0).getRow());
        assertSame(x, child(x, "y").getParent());
        assertNull(model.getRoot().getParent());
        // The path of "y" runs root, "x", "y": three nodes.
        assertEquals(3, child(x, "y").getPath().length);

        groupBy();
        // Without grouping, each of the three rows is a leaf directly under the root.
        assertEquals(3, children(model.getRoot()).size());
        for (AbstractMTreeMapNode leaf : children(model.getRoot())) {
            assertTrue(leaf.isLeaf());
            assertSame(model.getRoot(), leaf.getParent());
        }

        groupBy(1);
        assertEquals(2, children(child(model.getRoot(), "North")).size());
        assertEquals(2, children(child(model.getRoot(), "South")).get(0).getRow());
        // North holds rows 0 and 1; "a" (size 10) comes after "b" (size 30).
        assertEquals("a", children(child(model.getRoot(), "North")).get(1).getLabelName());
    }

    @Test
    public void sumsSizesAndAggregatesGroups() throws Exception {
        groupBy(1);
        final AbstractMTreeMapNode north = child(model.getRoot(), "North");
        // North is 10 + 30 = 40, and the root totals 10 + 30 + 60 = 100.
        assertEquals(40, model.getSize(north), 1e-9);
        assertEquals(100, model.getSumSize(model.getRoot()), 1e-9);
        // By default the Value column is summed to 40. Region has the single value "North", while
        // Name has two values, "a" and "b", and gives null.
        assertEquals(40.0, ((Number) north.getAggregateValue(3)).doubleValue(), 1e-9);
        assertEquals("North", north.getAggregateValue(1));
        assertNull(north.getAggregateValue(0));
        model.setAggregation(3, MAggregationFactory.getInstance().find("Maximum"));
        flush();
        assertEquals(30.0, ((Number) north.getAggregateValue(3)).doubleValue(), 1e-9);
        // The maximum of 10 and 30 is shown as "30", without a decimal part.
        assertEquals("30", model.getStringValue(north, model.getVariable(3)));
    }

    @Test
    public void layoutFillsDimensionWithChildrenInsideParents() throws Exception {
        groupBy(1);
        model.setDimension(new java.awt.Dimension(400, 300));
        flush();
        assertEquals(new Rectangle2D.Double(0, 0, 400, 300), model.getBounds(model.getRoot()));
        double area = 0;
        for (AbstractMTreeMapNode n : model.preorderEnumeration(model.getRoot())) {
            final Rectangle2D b = model.getBounds(n);
            if (n.getParent() != null) {
                final Rectangle2D p = model.getBounds(n.getParent());
                // The union test accepts a child that lies exactly along the parent's edges.
                assertTrue(n + " inside parent", p.createUnion(b).equals(p) || p.contains(b));
            }
            // Only leaves count, so nested areas are not added twice.
            area += n.isLeaf() ? b.getWidth() * b.getHeight() : 0;
        }
        // At least 80% of the area is covered, and no more than the whole plus rounding.
        assertTrue(area > 0.8 * 400 * 300 && area <= 400 * 300 + 1e-6);
    }

    @Test
    public void colorsExtremeValuesWithThePaletteEnds() throws Exception {
        // Flat, so each leaf's colour comes from its own row's Score.
        groupBy();
        final List<AbstractMTreeMapNode> leaves = children(model.getRoot());
        final com.daltevex.color.ColormapModel map = model.getSettings().getPalette().getSelected().getColormapModel();
        for (AbstractMTreeMapNode leaf : leaves) {
            if (leaf.getRow() == 0) {
                // Row 0 has the lowest score and takes the palette's start; row 2 has the highest
                // and takes its end. Row 1 is not checked.
                assertEquals(map.getColor(0), model.getColor(leaf));
            } else if (leaf.getRow() == 2) {
                assertEquals(map.getColor(1), model.getColor(leaf));
            }
        }
    }

    @Test
    public void filterAndSearchMarkNodesAndHideThemWhenAsked() throws Exception {
        groupBy();
        final AbstractMTreeMapNode leaf = children(model.getRoot()).get(0);
        final double size = model.getSize(leaf);
        final List<TreeMapEvent> events = new ArrayList<TreeMapEvent>();
        model.addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                events.add(event);
            }
        });
        model.getFilter().setFiltered(leaf, true, this);
        flush();
        assertTrue(model.getFilter().isFiltered(leaf));
        // Filtering alone keeps the node's size.
        assertEquals(size, model.getSize(leaf), 1e-9);
        assertFalse(events.isEmpty());
        model.getSettings().getHideFilterResultsSelection().setSelected(Boolean.TRUE);
        flush();
        // With hiding on, the filtered node has no size and no area.
        assertEquals(0, model.getSize(leaf), 1e-9);
        assertEquals(0, model.getBounds(leaf).getWidth() * model.getBounds(leaf).getHeight(), 1e-9);
        model.getSettings().getHideSearchResultsSelection().setSelected(Boolean.TRUE);
        model.getFilter().clearFilter(this);
        model.getSearch().setFiltered(leaf, true, this);
        flush();
        // The filter is cleared, but a search hit with search hiding on also gives size 0.
        assertEquals(0, model.getSize(leaf), 1e-9);
        for (TreeMapEvent e : events) {
            // None of these steps changed the grouping.
            assertFalse(e.isGroupByChanged());
        }
    }

    @Test
    public void saveWritesWhatLoadRead() throws Exception {
        // Configuration groups by Region and names Score as the size variable; Layout names the
        // algorithm.
        final Element in = new Element("TreeMap");
        final Element configuration = new Element("Configuration");
        final Element group = new Element("GroupBy");
        final Element v = new Element("Variable");
        v.addAttribute(new nu.xom.Attribute("name", "Region"));
        group.appendChild(v);
        configuration.appendChild(group);
        final Element size = new Element("Size");
        size.addAttribute(new nu.xom.Attribute("variableName", "Score"));
        configuration.appendChild(size);
        in.appendChild(configuration);
        final Element layout = new Element("Layout");
        final Element algorithm = new Element("Algorithm");
        algorithm.addAttribute(new nu.xom.Attribute("name", "Slice and Dice"));
        layout.appendChild(algorithm);
        in.appendChild(layout);
        model.load(in);
        flush();
        // Grouping by Region puts North first.
        assertEquals("North", children(model.getRoot()).get(0).getLabelName());
        assertSame(MAlgorithmFactory.getInstance().get("Slice and Dice"), model.getSettings().getAlgorithm());

        final Element out = new Element("TreeMap");
        model.save(out);
        final Element c = out.getFirstChildElement("Configuration");
        assertEquals("Region", c.getFirstChildElement("GroupBy").getFirstChildElement("Variable").getAttributeValue("name"));
        // Save writes the size variable by index, and Score is column 4, although load read it by
        // name.
        assertEquals("4", c.getFirstChildElement("Size").getAttributeValue("variableIndex"));
        assertEquals("Slice and Dice", out.getFirstChildElement("Layout").getFirstChildElement("Algorithm").getAttributeValue("name"));
        // Variables lists the columns in table order, so entry 4 is Score.
        assertEquals("Score", out.getFirstChildElement("Variables").getChildElements().get(4).getAttributeValue("name"));
    }
}
