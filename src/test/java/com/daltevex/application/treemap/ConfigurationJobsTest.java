/*
 * Drives the configuration panel of a running program through its Swing components and checks that
 * the model and its settings follow. Each test calls start, which opens the sample sales file and
 * fills program, m, data and cfg; tearDown disposes the program. Every change is made inside edt,
 * which first lets work already queued on the event thread run, so the next edt step sees the
 * model after it has applied the change. Helpers find components by the label in front of them, by
 * the label inside a filter panel or by a table column header, and turn column names into column
 * indexes, variables and leaf nodes.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.configuration.FilterPanel;
import com.daltevex.application.treemap.configuration.MTreeMapConfiguration;
import com.daltevex.application.treemap.presentation.implementation.TreeMapRow;
import com.daltevex.jide.MListComboBox;
import com.daltevex.jide.MMultiSelectListComboBox;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.util.range.MBoundedRangeModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import org.junit.After;
import org.junit.Test;

import static com.daltevex.application.treemap.ProgramFixture.*;
import static org.junit.Assert.*;

/** The jobs of the left configuration panel: Layout, Filters, Details and Variables tabs. */
public class ConfigurationJobsTest {
    /**
     * Set by start or by the test itself, and disposed in tearDown; it stays null when a test
     * fails before opening.
     */
    private ProgramFixture program;
    /**
     * The open model, its table and the configuration panel; start sets all three together, and
     * the helpers below read them.
     */
    private MTreeMapModel<AbstractMTreeMapNode> m;
    private TableModel data;
    private MTreeMapConfiguration cfg;

    @After
    public void tearDown() throws Exception {
        if (program != null)
            program.dispose();
    }

    /**
     * Grouping by Product must regroup the leaves, and the label, size, colour, height and
     * background choices must reach the settings and change the drawing.
     */
    @Test
    public void layoutChoicesChangeSettingsAndMap() throws Exception {
        start();
        TreeMapSettings s = m.getSettings();
        // next finds the combo box that follows the "Group by:" label; the check runs in the
        // following edt step so that the model has regrouped by then.
        edt(() -> find(next("Group by:"), MListComboBox.class, null).setSelectedItem(var("Product")));
        edt(() -> {
            assertEquals("Product", s.getGroupByVariables().iterator().next().toString());
            int groups = 0;
            // Every child of the root must hold leaves of a single product, and the sample data is
            // expected to give three such groups.
            for (AbstractMTreeMapNode group : m.getChildren(m.getRoot())) {
                Set<Object> products = new HashSet<Object>();
                for (AbstractMTreeMapNode leaf : leaves(group))
                    products.add(value(leaf, "Product"));
                assertEquals(1, products.size());
                groups++;
            }
            assertEquals(3, groups);
            find(cfg, JTabbedPane.class, null).setSelectedIndex(3);
            JComboBox labels = (JComboBox) next("The label shows:");
            labels.showPopup();
            labels.setSelectedItem(var("Country"));
            labels.setPopupVisible(false); // the click on the item keeps the popup open
            labels.setPopupVisible(false);
        });
        // One-element arrays let the area and colours measured before the change pass from this
        // lambda step to the next one.
        final double[] area = new double[1];
        final List<Color> colours = new ArrayList<Color>();
        edt(() -> {
            // Choosing Country for the label must leave two label variables in the settings.
            assertEquals(2, count(s.getLabelVariables()));
            area[0] = area(leaf(0));
            colours.addAll(colours());
            ((JComboBox) next("The size represents:")).setSelectedItem(var("Units"));
            ((JComboBox) next("The color represents:")).setSelectedItem(var("Units"));
            ((JComboBox) next("The height represents:")).setSelectedItem(var("Sales"));
            ((JComboBox) next("The background shows:")).setSelectedItem(var("Region"));
        });
        edt(() -> {
            assertEquals(var("Units"), s.getSizeVariable().getSelected());
            // The leaf's size must now equal its Units cell, and its drawn area must differ from
            // the area measured under the earlier size variable.
            assertEquals(((Number) value(leaf(0), "Units")).doubleValue(), m.getSize(leaf(0)), 1e-9);
            assertNotEquals(area[0], area(leaf(0)), 1e-6);
            assertEquals(var("Units"), s.getColorVariable().getSelected());
            assertNotEquals(colours, colours());
            assertEquals(var("Sales"), s.getHeightVariable().getSelected());
            assertEquals(var("Region"), s.getBackgroundVariable().getSelected());
            // the height slider keeps its value when a range UI sets all its properties at once
            JSlider height = find(cfg, JSlider.class, null);
            // Setting value 250 together with extent and bounds in one call must show up in the
            // settings as an interval start of 0.25.
            height.getModel().setRangeProperties(250, 0, height.getMinimum(), height.getMaximum(), false);
            assertEquals(0.25, s.getMaximumHeightInterval().getStart(), 1e-9);
        });
    }

    @Test
    public void colourRangeResetAndEqualize() throws Exception {
        start();
        edt(() -> {
            // Reset and Equalize come from the popup menu of whichever panel component has one; if
            // several have a popup menu, the last one found supplies both items.
            JMenuItem reset = null, equalize = null;
            for (JComponent c : findAll(cfg, JComponent.class))
                if (c.getComponentPopupMenu() != null) {
                    reset = find(c.getComponentPopupMenu(), JMenuItem.class, "Reset");
                    equalize = find(c.getComponentPopupMenu(), JMenuItem.class, "Equalize");
                }
            int profit = col("Profit");
            // The real minimum and maximum of the Profit column, read straight from the table, are
            // what Reset has to restore.
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int r = 0; r < data.getRowCount(); r++) {
                min = Math.min(min, (Double) data.getValueAt(r, profit));
                max = Math.max(max, (Double) data.getValueAt(r, profit));
            }
            MBoundedRangeModel range = m.getColorRangeModel(profit);
            // Moving the range to 0..1 first makes sure that Reset has something to undo.
            range.setValue(this, 0, 1);
            reset.doClick();
            assertEquals(min, range.getValue(), 1e-6);
            assertEquals(max - min, range.getExtent(), 1e-6);
            // Equalize must centre the range on zero from -max, with extent 2 * max; a maximum
            // profit of 300 gives value -300 and extent 600, so the range runs from -300 to 300.
            equalize.doClick();
            assertEquals(-max, range.getValue(), 1e-6);
            assertEquals(2 * max, range.getExtent(), 1e-6);
        });
    }

    /**
     * A lowercase keyword still has to match "France", so the search ignores case; hiding and
     * resetting must then change the rows of the tree table.
     */
    @Test
    public void keywordSearchResetAndHide() throws Exception {
        start();
        edt(() -> {
            ((JTextField) next("Keyword")).setText("france");
            button(cfg, "Search").doClick();
        });
        edt(() -> {
            for (AbstractMTreeMapNode leaf : leaves(m.getRoot()))
                assertEquals(!"France".equals(value(leaf, "Country")), m.getSearch().isFiltered(leaf));
            button(cfg, "Hide values filtered by the search").doClick();
        });
        edt(() -> {
            assertTrue(m.getSettings().getHideSearchResultsSelection().getSelected());
            // With search results hidden, only one top row is left in the tree table, and it is
            // the Europe group.
            assertEquals(1, treeTable().getRowCount());
            assertEquals("Europe", ((TreeMapRow) treeTable().getRowAt(0)).getNode().getLabelName());
            button(cfg, "Reset").doClick();
        });
        // Reset must clear the search mark on every leaf, empty the keyword field and bring back
        // the three top rows.
        edt(() -> {
            for (AbstractMTreeMapNode leaf : leaves(m.getRoot()))
                assertFalse(m.getSearch().isFiltered(leaf));
            assertEquals("", ((JTextField) next("Keyword")).getText());
            assertEquals(3, treeTable().getRowCount());
        });
    }

    /**
     * A categorical filter and a range filter each mark the nodes outside them, and hiding
     * filtered values removes exactly those leaves from the tree table.
     */
    @Test
    public void rangeAndCategoricalFiltersMarkNodes() throws Exception {
        start();
        MMultiSelectListComboBox products = find(filter("Product"), MMultiSelectListComboBox.class, null);
        edt(() -> products.setSelectedItem("Bikes"));
        edt(() -> {
            for (AbstractMTreeMapNode leaf : leaves(m.getRoot()))
                assertEquals(!"Bikes".equals(value(leaf, "Product")), m.getFilter().isFiltered(leaf));
            // Choosing Bikes a second time must clear the product filter, because the next check
            // depends on Sales alone.
            products.setSelectedItem("Bikes");
            // The spinner of the Sales filter is given 20000, and every leaf with Sales below that
            // must count as filtered.
            find(filter("Sales"), JSpinner.class, null).setValue(20000.0);
        });
        // The number of filtered leaves is carried to the last step to check how many leaves the
        // table still shows.
        final int[] filtered = new int[1];
        edt(() -> {
            for (AbstractMTreeMapNode leaf : leaves(m.getRoot())) {
                assertEquals((Double) value(leaf, "Sales") < 20000, m.getFilter().isFiltered(leaf));
                filtered[0] += m.getFilter().isFiltered(leaf) ? 1 : 0;
            }
            // The sample must have at least one leaf below 20000, or the hiding check below would
            // prove nothing.
            assertTrue(filtered[0] > 0);
            button(cfg, "Hide values filtered by the sliders").doClick();
        });
        edt(() -> {
            assertTrue(m.getSettings().getHideFilterResultsSelection().getSelected());
            TreeTable table = treeTable();
            // All rows are expanded so that leaves appear as rows; shown leaves must equal all
            // data rows minus the filtered ones.
            table.expandAll();
            int leavesShown = 0;
            for (int r = 0; r < table.getRowCount(); r++) {
                AbstractMTreeMapNode node = ((TreeMapRow) table.getRowAt(r)).getNode();
                assertFalse(m.getFilter().isFiltered(node));
                leavesShown += node.isLeaf() ? 1 : 0;
            }
            assertEquals(data.getRowCount() - filtered[0], leavesShown);
        });
    }

    /**
     * Probing leaf 0 fills the details table, whose rows follow the column indexes; column 3 holds
     * the value, column 0 the popup flag and column 1 the label flag.
     */
    @Test
    public void detailsShowProbedNodeAndSetFlags() throws Exception {
        start();
        int sales = col("Sales");
        edt(() -> m.getProbing().setSelected(leaf(0)));
        edt(() -> {
            JTable details = table(0, "Popup");
            assertEquals(value(leaf(0), "Sales"), details.getValueAt(sales, 3));
            // Unticking Popup for Sales must clear both the model flag and the list of popup
            // variables.
            details.setValueAt(false, sales, 0);
            assertFalse(m.getShowPopup(var("Sales")));
            assertFalse(m.getPopupVariables().contains(var("Sales")));
            details.setValueAt(true, sales, 0);
            details.setValueAt(true, sales, 1);
            assertTrue(m.getShowLabel(var("Sales")));
        });
    }

    /**
     * The variables table sets the format in column 2 and the aggregation in column 3; calculated
     * variables are then added, edited and removed through its buttons.
     */
    @Test
    public void variablesFormatAggregationAndCalculatedVariable() throws Exception {
        start();
        final int n = data.getColumnCount(), sales = col("Sales");
        final JTable vars = onEdt(() -> table(2, "Format"));
        edt(() -> {
            vars.setValueAt("#,##0.0", sales, 2);
            // The pattern "#,##0.0" turns 1234.5 into "1,234.5".
            assertEquals("1,234.5", m.getFormat(sales).format(1234.5));
            vars.setValueAt(MAggregationFactory.getInstance().get("Maximum"), sales, 3);
        });
        edt(() -> {
            // With Maximum chosen, the root's aggregate for Sales must equal the largest Sales
            // cell found in the table.
            double max = 0;
            for (int r = 0; r < data.getRowCount(); r++)
                max = Math.max(max, (Double) data.getValueAt(r, sales));
            assertEquals(max, ((Number) m.getRoot().getAggregateValue(sales)).doubleValue(), 1e-9);
        });

        // answer adds a variable Price = Sales / Units, and waitFor polls until the data table has
        // grown by one column.
        answer("Add...", "Price", "[Sales] / [Units]");
        waitFor(() -> data.getColumnCount() == n + 1 ? true : null);
        edt(() -> {
            assertEquals("Price", data.getColumnName(n));
            assertEquals((Double) value(leaf(0), "Sales") / (Integer) value(leaf(0), "Units"), (Double) value(leaf(0), "Price"), 1e-9);
            assertEquals(n + 1, vars.getRowCount());
            // The tree table keeps two columns beyond the data columns, so it goes from n + 2 to n
            // + 3 columns here and back to n + 2 after the removal.
            assertEquals(n + 3, treeTable().getColumnCount());
            // The new row is selected so that Edit... works on Price.
            vars.setRowSelectionInterval(n, n);
        });
        answer("Edit...", "Price", "[Sales] * 2");
        // After editing, Price in row 0 must come to twice the Sales value, within 1e-6.
        waitFor(() -> Math.abs((Double) data.getValueAt(0, n) - 2 * (Double) data.getValueAt(0, sales)) < 1e-6 ? true : null);
        edt(() -> {
            // The row is selected again so that Remove takes out Price.
            vars.setRowSelectionInterval(n, n);
            button(cfg, "Remove").doClick();
        });
        edt(() -> {
            assertEquals(n, data.getColumnCount());
            assertEquals(n, vars.getRowCount());
            assertEquals(n + 2, treeTable().getColumnCount());
        });
    }

    /**
     * Opened with "-e", File > Edit Variables... must show a frame titled "Edit Variables" whose
     * table has one row per model column, with Region first.
     */
    @Test
    public void editVariablesOpensTheColumnEditor() throws Exception {
        program = open("-e", sales().getPath());
        m = (MTreeMapModel) program.model();
        click(program.menu("File", "Edit Variables..."));
        // waitFor keeps calling the lambda until it returns something other than null; here that
        // is the showing frame with the title.
        JFrame editor = waitFor(() -> {
            for (Window w : windows())
                if (w.isShowing() && w instanceof JFrame && "Edit Variables".equals(((JFrame) w).getTitle()))
                    return (JFrame) w;
            return null;
        });
        onEdt(() -> {
            JTable columns = find(editor, JTable.class, null);
            assertEquals(m.getTableModel().getColumnCount(), columns.getRowCount());
            assertEquals("Region", columns.getValueAt(0, 0));
            return null;
        });
    }

    // ---- helpers ----

    private interface Step {
        /**
         * Like Runnable but allowed to throw, so that assertion errors and checked exceptions
         * inside a step reach onEdt.
         */
        void run() throws Exception;
    }

    /** Runs the step on the event dispatch thread once the model has applied the changes queued there. */
    private static void edt(Step step) throws Exception {
        // This empty round waits until the events already queued on the event thread have run
        // before the step itself starts.
        onEdt(() -> null);
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private void start() throws Exception {
        program = open(sales().getPath());
        m = (MTreeMapModel) program.model();
        data = m.getTableModel();
        cfg = onEdt(() -> find(program.frame, MTreeMapConfiguration.class, null));
    }

    /** Presses the button, fills the variable dialog's name and expression and presses OK. */
    private void answer(String button, String name, String expression) throws Exception {
        // The button is looked up on the event thread, and the test then waits for a dialog that
        // has an OK button.
        click(onEdt(() -> button(cfg, button)));
        JDialog dialog = waitForDialog("OK");
        onEdt(() -> {
            // The first text field of the dialog takes the name and the second the expression,
            // following the dialog's component order.
            List<JTextField> fields = findAll(dialog, JTextField.class);
            fields.get(0).setText(name);
            fields.get(1).setText(expression);
            return null;
        });
        click(button(dialog, "OK"));
    }

    /** The component that follows the label with the text. */
    private Component next(String label) {
        // For each label with the text, it returns the component that comes right after it in its
        // parent; a label that is the last child is passed over, and an AssertionError is thrown
        // when nothing matches.
        for (JLabel l : findAll(cfg, JLabel.class))
            if (label.equals(l.getText())) {
                Component[] siblings = l.getParent().getComponents();
                for (int i = 0; i < siblings.length - 1; i++)
                    if (siblings[i] == l)
                        return siblings[i + 1];
            }
        throw new AssertionError("no " + label);
    }

    private FilterPanel filter(String name) {
        // It returns the first filter panel that holds a label with exactly the variable's name.
        for (FilterPanel p : findAll(cfg, FilterPanel.class))
            for (JLabel l : findAll(p, JLabel.class))
                if (name.equals(l.getText()))
                    return p;
        throw new AssertionError("no filter " + name);
    }

    /** The configuration table whose column has the header. */
    private JTable table(int column, String header) {
        // It returns the first table in the panel that has more than column columns and whose
        // header at that column matches.
        for (JTable t : findAll(cfg, JTable.class))
            if (t.getColumnCount() > column && header.equals(t.getColumnName(column)))
                return t;
        throw new AssertionError("no table " + header);
    }

    private TreeTable treeTable() {
        return find(program.frame, TreeMapMainPanel.class, null).getTreeTablePanel().getTreeTable();
    }

    /**
     * The first column with the name wins; an unknown name fails the test with the name as its
     * message.
     */
    private int col(String name) {
        for (int c = 0; c < data.getColumnCount(); c++)
            if (name.equals(data.getColumnName(c)))
                return c;
        throw new AssertionError(name);
    }

    private TreeMapVariable var(String name) {
        return m.getVariable(col(name));
    }

    private Object value(AbstractMTreeMapNode leaf, String column) {
        return data.getValueAt(leaf.getRow(), col(column));
    }

    /**
     * It scans all the leaves for the one built from the given table row, which keeps the tests
     * independent of tree order.
     */
    private AbstractMTreeMapNode leaf(int row) {
        for (AbstractMTreeMapNode n : leaves(m.getRoot()))
            if (n.getRow() == row)
                return n;
        throw new AssertionError("no leaf " + row);
    }

    /** The leaf colours in row order. */
    private List<Color> colours() {
        // The array is indexed by table row, so the list order does not depend on the layout; a
        // row with no leaf stays null.
        Color[] colours = new Color[data.getRowCount()];
        for (AbstractMTreeMapNode n : leaves(m.getRoot()))
            colours[n.getRow()] = m.getColor(n);
        return Arrays.asList(colours);
    }

    private double area(AbstractMTreeMapNode node) {
        return m.getBounds(node).getWidth() * m.getBounds(node).getHeight();
    }

    private List<AbstractMTreeMapNode> leaves(AbstractMTreeMapNode root) {
        List<AbstractMTreeMapNode> leaves = new ArrayList<AbstractMTreeMapNode>();
        // A breadth-first walk reaches every node below root, and only leaves are kept.
        for (AbstractMTreeMapNode n : m.breadthFirstIterator(root))
            if (n.isLeaf())
                leaves.add(n);
        return leaves;
    }

    /**
     * Counts by iterating, because the settings hand back an Iterable that has no size.
     */
    private static int count(Iterable<?> items) {
        int n = 0;
        for (Object o : items)
            n++;
        return n;
    }
}
