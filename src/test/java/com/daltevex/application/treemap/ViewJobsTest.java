/*
 * Opens a data file in the full program, waits until the tree map is laid out, switches the
 * right-hand tab and then drives the views with synthetic mouse events or direct Swing calls,
 * checking the results in the shared model. Each test calls start first, which sets the program
 * and model fields that every helper reads. Work that touches components or the model is wrapped
 * in onEdt so it runs on the Swing event thread. A test must finish its mouse dispatch before
 * reading the model, which is why click ends with an empty onEdt round trip. tearDown disposes
 * whatever program start opened.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.presentation.implementation.PathPanel;
import com.daltevex.application.treemap.presentation.implementation.TreeMapRow;
import com.daltevex.application.treemap.presentation.implementation.cartogram.ZoomableGeoPanel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.TreePlotPanel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.view.MTreeMapView;
import com.daltevex.util.range.MBoundedRangeModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.*;

/** The views of the main window: tree map, tree table, tree plot and cartogram. */
public class ViewJobsTest {
    /**
     * Set by start and disposed in tearDown; it stays null when a test fails before start opens
     * anything.
     */
    private ProgramFixture program;
    /**
     * The program's model, cast once in start; leaves, selected, centre and count all read the
     * tree through it.
     */
    private MTreeMapModel<AbstractMTreeMapNode> model;

    @After
    public void tearDown() throws Exception {
        // The null check keeps tearDown from hiding the real failure when start never assigned the
        // field.
        if (program != null)
            program.dispose();
    }

    @Test
    public void treeMapProbesSelectsAndZooms() throws Exception {
        final MTreeMapView view = start(sales(), "TreeMap").getTreeMapPanel().getTreeMap().getView();
        // other is the first leaf in depth-first order unless that is the biggest leaf, in which
        // case it is the second, so the data needs at least two leaves.
        final AbstractMTreeMapNode leaf = biggestLeaf(), other = leaves().get(0) == leaf ? leaves().get(1) : leaves().get(0);
        // A move without buttons or clicks over the leaf centre is enough for the model to probe
        // that leaf.
        mouse(view, MouseEvent.MOUSE_MOVED, centre(leaf), 0, 0);
        assertSame(leaf, model.getProbing().getSelected());
        final PathPanel path = find(program.frame, PathPanel.class, null);
        // The expected text is the grandparent, parent and leaf names in List.toString form, for
        // example "[A, B, C]", which is the same form labels() builds.
        final String want = Arrays.asList(leaf.getParent().getParent().getLabelName(), leaf.getParent().getLabelName(), leaf.getLabelName()).toString();
        // The lambda returns null until the path panel shows these labels, so the check covers a
        // panel that updates after the probe.
        waitFor(() -> labels(path).equals(want) ? want : null);

        // A plain click replaces the selection, Ctrl adds a leaf, and Ctrl on an already selected
        // leaf removes it, which leaves only other.
        click(view, leaf, 0, 1);
        click(view, other, InputEvent.CTRL_MASK, 1);
        assertEquals(Arrays.asList(leaf, other), selected());
        click(view, leaf, InputEvent.CTRL_MASK, 1);
        assertEquals(Arrays.asList(other), selected());

        // A double click on a leaf zooms into its region, then its country; on a leaf of the country back out
        click(view, leaf, 0, 2);
        assertSame(leaf.getParent().getParent(), onEdt(() -> model.getCurrentRoot()));
        click(view, leaf, 0, 2);
        assertSame(leaf.getParent(), onEdt(() -> model.getCurrentRoot()));
        click(view, leaf, 0, 2);
        assertSame(leaf.getParent().getParent(), onEdt(() -> model.getCurrentRoot()));
    }

    @Test
    public void treeTableExpandsAndFollowsTheSelection() throws Exception {
        final TreeMapMainPanel main = start(sales(), "TreeTable");
        final TreeTable table = main.getTreeTablePanel().getTreeTable();
        // With levels 1, count gives the number of direct children of the root, the rows the
        // collapsed tree table shows.
        final int regions = count(model.getRoot(), 1);
        assertEquals(regions, (int) onEdt(table::getRowCount));
        // A press on the expand icon of the first row shows its countries, another hides them
        final Rectangle cell = onEdt(() -> table.getCellRect(0, 0, false));
        // Eight pixels in from the left edge of the first cell, at half its height, is where the
        // press must land to hit the expand icon.
        final Point icon = new Point(cell.x + 8, cell.y + cell.height / 2);
        // press sends only pressed and released events, with no clicked event.
        press(table, icon, InputEvent.BUTTON1_MASK, 1);
        final AbstractMTreeMapNode first = onEdt(() -> ((TreeMapRow) table.getRowAt(0)).getNode());
        // Expanding adds one row per child of the first row's node.
        assertEquals(regions + count(first, 1), (int) onEdt(table::getRowCount));
        press(table, icon, InputEvent.BUTTON1_MASK, 1);
        assertEquals(regions, (int) onEdt(table::getRowCount));

        onEdt(() -> {
            // After the collapse, row 1 is the second top-level node, and selecting it in the
            // table must become the model's only selection.
            table.setRowSelectionInterval(1, 1);
            return null;
        });
        assertEquals(Arrays.asList(onEdt(() -> ((TreeMapRow) table.getRowAt(1)).getNode())), selected());

        // A click in the tree map selects the leaf's row; zooming into its region keeps both
        final MTreeMapView view = main.getTreeMapPanel().getTreeMap().getView();
        final AbstractMTreeMapNode leaf = biggestLeaf();
        click(view, leaf, 0, 1);
        // The single click selects the leaf; the double click then zooms into its region.
        click(view, leaf, 0, 2);
        assertSame(leaf.getParent().getParent(), onEdt(() -> model.getCurrentRoot()));
        assertEquals(Arrays.asList(leaf), selected());
        // The table's selected row still maps to the leaf after the zoom, so the table keeps
        // following the model's selection.
        assertSame(leaf, onEdt(() -> ((TreeMapRow) table.getRowAt(table.getSelectedRow())).getNode()));
    }

    @Test
    public void treePlotChoosesAxesBoundingAndSelectsByRubberband() throws Exception {
        final TreePlotPanel panel = find(start(sales(), "TreePlot"), TreePlotPanel.class, null);
        final TreePlotView<AbstractMTreeMapNode> view = find(panel, TreePlotView.class, null);
        // The first two combo boxes choose the X and Y variables and the third chooses the
        // bounding mode.
        final List<JComboBox> boxes = findAll(panel, JComboBox.class);
        // Units (column 5) on X, Sales (column 3) on Y: each axis spans the values plus 5% each side
        for (int axis = 0; axis < 2; axis++) {
            // 5 - 2 * axis gives column 5 for X when axis is 0 and column 3 for Y when axis is 1.
            final TreeMapVariable v = model.getVariable(5 - 2 * axis);
            final JComboBox box = boxes.get(axis);
            onEdt(() -> {
                box.setSelectedItem(v);
                return null;
            });
            final double min = model.getNumericMin(v), max = model.getNumericMax(v);
            final MBoundedRangeModel range = axis == 0 ? view.getXRangeModel() : view.getYRangeModel();
            // For example, with values from 10 to 110 the axis must run from 5 below the minimum
            // to 5 above the maximum, from -5 to 115.
            assertEquals(min - 0.05 * (max - min), range.getMinimum(), 1e-6);
            assertEquals(max + 0.05 * (max - min), range.getMaximum(), 1e-6);
        }
        // Convex hulls give the groups an outline
        final AbstractMTreeMapNode region = leaves().get(0).getParent().getParent();
        // Before a bounding mode is chosen, the region has no screen shape.
        assertNull(onEdt(() -> view.getScreenShape(region)));
        onEdt(() -> {
            boxes.get(2).setSelectedItem(TreePlotView.BoundingMode.CH);
            return null;
        });
        assertSame(TreePlotView.BoundingMode.CH, view.getBoundingMode().getSelected());
        assertNotNull(onEdt(() -> view.getScreenShape(region)));

        // A drag over the left half selects the leaves drawn there
        final int w = view.getWidth() / 2, h = view.getHeight();
        // The drag runs from the top-left corner to half the width and the last pixel row, which
        // spans the left half. h - 1 keeps the point inside the view.
        mouse(view, MouseEvent.MOUSE_PRESSED, new Point(0, 0), InputEvent.BUTTON1_MASK, 1);
        mouse(view, MouseEvent.MOUSE_DRAGGED, new Point(w, h - 1), InputEvent.BUTTON1_MASK, 0);
        mouse(view, MouseEvent.MOUSE_RELEASED, new Point(w, h - 1), InputEvent.BUTTON1_MASK, 1);
        final List<AbstractMTreeMapNode> selected = selected(), inside = new ArrayList<>();
        for (AbstractMTreeMapNode leaf : leaves())
            if (onEdt(() -> view.getScreenBounds(leaf)).getCenterX() < w)
                inside.add(leaf);
        // At least one leaf must lie inside and at least one outside, otherwise the check would
        // pass whatever the rubber band did.
        assertTrue(inside.size() > 0 && inside.size() < leaves().size());
        assertTrue(selected.containsAll(inside));
        // Every selected node must be a leaf whose bounds begin at or left of w, so a leaf that
        // only crosses the edge may be selected too.
        for (AbstractMTreeMapNode leaf : selected)
            assertTrue(leaf.isLeaf() && onEdt(() -> view.getScreenBounds(leaf)).x <= w);

        // Minimal enclosing circles on axes of very different ranges (units against dates) stay in
        // view and hold their leaves
        onEdt(() -> {
            // X stays on column 5 while Y switches to column 6.
            boxes.get(1).setSelectedItem(model.getVariable(6));
            boxes.get(2).setSelectedItem(TreePlotView.BoundingMode.MEC);
            return null;
        });
        for (AbstractMTreeMapNode node : onEdt(() -> model.depthFirstIterator(model.getRoot())))
            if (!node.isLeaf() && node != model.getRoot()) {
                final java.awt.Shape circle = onEdt(() -> view.getScreenShape(node));
                final Rectangle b = circle.getBounds();
                // The height limit of twice the view height catches circles that the mismatch of
                // ranges blows up.
                assertTrue(node + " " + b, b.width > 0 && b.height > 0 && b.height <= 2 * view.getHeight());
                for (AbstractMTreeMapNode leaf : onEdt(() -> model.depthFirstIterator(node)))
                    if (leaf.isLeaf()) {
                        final Rectangle p = onEdt(() -> view.getScreenBounds(leaf));
                        // A 4 by 4 box around each leaf centre must touch its group's circle.
                        assertTrue(leaf + " outside " + node, circle.intersects(p.getCenterX() - 2, p.getCenterY() - 2, 4, 4));
                    }
            }
    }

    @Test
    public void treePlotMovesThePointsToAnAxisOfTheSameRange() throws Exception {
        final File file = File.createTempFile("same", ".txt");
        file.deleteOnExit();
        // A runs 1, 2, 3 and B runs 3, 2, 1, so both axes cover 1 to 3 while each point swaps
        // ends.
        Files.write(file.toPath(), "Name\tA\tB\nSTRING\tDOUBLE\tDOUBLE\nr0\t1\t3\nr1\t2\t2\nr2\t3\t1\n".getBytes("UTF-8"));
        final TreePlotPanel panel = find(start(file, "TreePlot"), TreePlotPanel.class, null);
        final TreePlotView<AbstractMTreeMapNode> view = find(panel, TreePlotView.class, null);
        final JComboBox x = findAll(panel, JComboBox.class).get(0);
        AbstractMTreeMapNode leaf = null;
        // The loop keeps the last leaf built from source row 0, the r0 line.
        for (AbstractMTreeMapNode n : leaves())
            leaf = n.getRow() == 0 ? n : leaf;
        final AbstractMTreeMapNode first = leaf;
        // The X variable is set and the centre read in one event-thread task.
        final double a = onEdt(() -> {
            x.setSelectedItem(model.getVariable(1));
            return view.getScreenBounds(first).getCenterX();
        });
        // B spans the same range as A, in the other order
        onEdt(() -> {
            x.setSelectedItem(model.getVariable(2));
            return null;
        });
        // The centre of r0 must move by more than one pixel, from the low end of A to the high end
        // of B, even though the axis range is unchanged.
        assertNotEquals(a, onEdt(() -> view.getScreenBounds(first).getCenterX()), 1);
    }

    @Test
    public void cartogramFollowsTheSizeColumn() throws Exception {
        final File file = File.createTempFile("squares", ".txt");
        file.deleteOnExit();
        final double[] sizes = {1, 2, 3, 6};
        final StringBuilder text = new StringBuilder("Name\tSize\tShape\nSTRING\tDOUBLE\tGEOMETRY\n");
        for (int i = 0; i < 4; i++) {
            // Square i sits at column i % 2 and row i / 2: R0 at (0,0), R1 at (1,0), R2 at (0,1)
            // and R3 at (1,1), each with area 1.
            final int x = i % 2, y = i / 2;
            text.append("R").append(i).append('\t').append(sizes[i]).append(String.format("\tPOLYGON((%d %d,%d %d,%d %d,%d %d,%d %d))\n",
                    x, y, x + 1, y, x + 1, y + 1, x, y + 1, x, y));
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        final ZoomableGeoPanel geo = find(start(file, "Cartogram"), ZoomableGeoPanel.class, null);
        final GeoModel before = geo.getGeo().getInteractiveModel();
        assertEquals(4, before.getRowCount());
        ProgramFixture.click(button(program.frame, "Generate"));
        // The lambda returns null until the panel shows a model other than the one read before
        // Generate.
        final GeoModel after = waitFor(() -> geo.isShowing() && geo.getGeo().getInteractiveModel() != before ? geo.getGeo().getInteractiveModel() : null);
        double area = 0;
        for (int i = 0; i < 4; i++)
            area += after.getGeometry(i).getArea();
        for (int i = 0; i < 4; i++)
            assertEquals(sizes[i] / 12, after.getGeometry(i).getArea() / area, 0.05);
    }

    // ---- helpers ----

    /** Opens the file in expert mode, shows the tab and waits until the tree map is laid out. */
    private TreeMapMainPanel start(File file, final String tab) throws Exception {
        // The program and model are kept in fields for the helpers and for tearDown.
        program = open("-e", file.getPath());
        model = (MTreeMapModel) program.model();
        final TreeMapMainPanel main = find(program.frame, TreeMapMainPanel.class, null);
        final MTreeMapView view = main.getTreeMapPanel().getTreeMap().getView();
        // The tree map counts as laid out once a root exists and the view size equals the model's
        // dimension.
        waitFor(() -> model.getRoot() != null && view.getSize().equals(model.getDimension()) ? view : null);
        onEdt(() -> {
            final JTabbedPane tabs = (JTabbedPane) main.getRightComponent();
            // The tab is found by its title, so an unknown title gives indexOfTab's -1.
            tabs.setSelectedIndex(tabs.indexOfTab(tab));
            return null;
        });
        // A second, empty round trip to the event thread lets work queued by the tab switch run
        // before the test goes on.
        onEdt(() -> null);
        return main;
    }

    /**
     * Every leaf under the model root in depth-first order, gathered fresh on each call.
     */
    private List<AbstractMTreeMapNode> leaves() throws Exception {
        return onEdt(() -> {
            final List<AbstractMTreeMapNode> leaves = new ArrayList<>();
            for (AbstractMTreeMapNode n : model.depthFirstIterator(model.getRoot()))
                if (n.isLeaf())
                    leaves.add(n);
            return leaves;
        });
    }

    /**
     * The strict comparison keeps the first of several equal-sized leaves; with no leaves the
     * result is null.
     */
    private AbstractMTreeMapNode biggestLeaf() throws Exception {
        AbstractMTreeMapNode biggest = null;
        for (AbstractMTreeMapNode n : leaves())
            if (biggest == null || model.getSize(n) > model.getSize(biggest))
                biggest = n;
        return biggest;
    }

    /**
     * Counts nodes down to the given number of levels below node: 1 counts its children, and 2
     * counts the children plus each child's own children.
     */
    private int count(AbstractMTreeMapNode node, int levels) throws Exception {
        int n = 0;
        for (AbstractMTreeMapNode child : onEdt(() -> model.getChildren(node)))
            n += 1 + (levels > 1 ? count(child, levels - 1) : 0);
        return n;
    }

    /**
     * A copy of the model's selection in its iteration order, so the tests can compare it with a
     * list.
     */
    private List<AbstractMTreeMapNode> selected() throws Exception {
        return onEdt(() -> {
            final List<AbstractMTreeMapNode> list = new ArrayList<>();
            for (AbstractMTreeMapNode n : model.getSelection())
                list.add(n);
            return list;
        });
    }

    /** The centre of the node's cell in the view (the map fills the view unzoomed). */
    private Point centre(AbstractMTreeMapNode node) throws Exception {
        return onEdt(() -> {
            // The centre is truncated to whole pixels.
            final Rectangle r = model.getShape(node).getBounds();
            return new Point((int) r.getCenterX(), (int) r.getCenterY());
        });
    }

    private void click(Component c, AbstractMTreeMapNode node, int modifiers, int count) throws Exception {
        final Point p = centre(node);
        // The same modifiers and count go to the press, release and clicked events; a count of 2
        // makes a double click.
        press(c, p, InputEvent.BUTTON1_MASK | modifiers, count);
        mouse(c, MouseEvent.MOUSE_CLICKED, p, InputEvent.BUTTON1_MASK | modifiers, count);
        // The empty event-thread task makes the caller wait until the click has been handled.
        onEdt(() -> null);
    }

    private static void press(Component c, Point p, int modifiers, int count) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, p, modifiers, count);
        mouse(c, MouseEvent.MOUSE_RELEASED, p, modifiers, count);
    }

    private static void mouse(final Component c, final int id, final Point p, final int modifiers, final int count) throws Exception {
        onEdt(() -> {
            // dispatchEvent hands the event straight to the component; popup trigger is always
            // false.
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, count, false));
            return null;
        });
    }

    /**
     * Every child of the path panel is cast to JLabel; labels with null text are skipped. The
     * result uses List.toString form to match the expected string.
     */
    private static String labels(PathPanel path) {
        final List<String> texts = new ArrayList<>();
        for (Component c : path.getComponents())
            if (((JLabel) c).getText() != null)
                texts.add(((JLabel) c).getText());
        return texts.toString();
    }
}
