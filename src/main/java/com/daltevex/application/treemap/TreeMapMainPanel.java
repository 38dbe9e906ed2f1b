/*
 * Builds the tree map application's main split pane, with a configuration panel on the left and a
 * tab set (or docking panel) of views on the right, all sharing one model. The constructor first
 * registers table cell renderers and editors process-wide. It then creates the views, adding the
 * cartogram and tree plot only in expert mode and only when they could be built. setModel must be
 * called afterwards, directly or through the second constructor, to push one
 * CalculatedMTreeMapModel into every view and bind the copy, print and export actions to the view
 * components. The print action is retargeted whenever the selected tab changes.
 */
package com.daltevex.application.treemap;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.daltevex.application.treemap.action.TreeMapActionsModel;
import com.daltevex.application.treemap.configuration.MTreeMapConfiguration;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.application.treemap.presentation.implementation.TreeMapPanel;
import com.daltevex.application.treemap.presentation.implementation.cartogram.CartogramPanel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.MTreePlot;
import com.daltevex.application.treemap.presentation.implementation.treeplot.TreePlotPanel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treetable.TreeTablePanel;
import com.daltevex.data.type.HtmlString;
import com.daltevex.data.type.series.Series;
import com.daltevex.docking.DecoratedDockable;
import com.daltevex.docking.DockingPanel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.MTreeMap;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MSplitPane;
import com.daltevex.util.swing.table.BufferedImageTableCellRenderer;
import com.daltevex.util.swing.table.ColorTableCellRenderer;
import com.daltevex.util.swing.table.SeriesTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.security.AccessControlException;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreeMapMainPanel extends MSplitPane {
    /**
     * Fixed at Tabbed, so the right side is always a JTabbedPane and setModel can cast
     * getRightComponent to JTabbedPane.
     */
    private final Type layoutType = Type.Tabbed;
    private final MTreeMapConfiguration configuration;
    private final TreeMapPanel treeMapPanel;
    /**
     * Stays null unless expert mode is on; every use checks for null first.
     */
    private TreePlotPanel treePlotPanel;
    private final TreeTablePanel treeTablePanel;
    /**
     * Null outside expert mode, or when the cartogram classes cannot be loaded.
     */
    private CartogramPanel cartogramPanel;
    private final TreeMapActionsModel actionsModel;

    /**
     * Only set in the Tabbed layout; updatePrintAction treats null the same as the tree map being
     * shown.
     */
    private JTabbedPane tabbedPane = null;

    public TreeMapMainPanel(final Component parent, TreeMapActionsModel actionsModel, ResourcesModel resourcesModel, RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);
        this.actionsModel = actionsModel;

        setOneTouchExpandable(true);
        setDividerLocation(340);

        // The renderer and editor managers are global, so these registrations affect every JIDE
        // grid table in the process. If the environment denies this, the stack trace is printed
        // and construction continues with whatever was registered before the failure.
        try {
            CellRendererManager.initDefaultRenderer();
            CellRendererManager.registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer());
            // Swing label rendering only treats text as HTML when it starts with "<html>", so
            // HtmlString values are wrapped before being handed to the default renderer.
            CellRendererManager.registerRenderer(HtmlString.class, new ContextSensitiveCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    return super.getTableCellRendererComponent(table, wrapInHtml((HtmlString) value), isSelected, hasFocus, row, column);
                }

                // Wraps text that lacks the prefix, so "Total" becomes "<html>Total</html>". Text
                // already starting with "<html>" passes through unchanged, and null stays null.
                // The check is case sensitive, so "<HTML>x" is wrapped again.
                public String wrapInHtml(HtmlString string) {
                    if (string != null) {
                        if (!string.toString().startsWith("<html>")) {
                            return "<html>" + string + "</html>";
                        } else {
                            return string.toString();
                        }
                    } else {
                        return null;
                    }
                }
            });
            CellRendererManager.registerRenderer(Series.class, new SeriesTableCellRenderer());
            CellRendererManager.registerRenderer(BufferedImage.class, new BufferedImageTableCellRenderer());
            CellRendererManager.registerRenderer(Color.class, new ColorTableCellRenderer());

            CellEditorManager.initDefaultEditor();
            // Boolean cells are edited with the same check box component that renders them, so
            // entering edit mode looks like the rendered cell.
            CellEditorManager.registerEditor(Boolean.class, new CellEditorFactory() {
                public CellEditor create() {
                    return new DefaultCellEditor(new BooleanCheckBoxCellRenderer());
                }
            });

            List<Aggregation> aggregations = MAggregationFactory.getInstance().getAggregations();
            // The array is one longer than the list and index 0 is left null, so the combo box
            // offers an empty entry before the real aggregations; with 3 aggregations the array is
            // [null, a0, a1, a2].
            final Aggregation[] aggregationsArray = new Aggregation[aggregations.size() + 1];
            for (int i = 0; i < aggregations.size(); i++) {
                aggregationsArray[i + 1] = aggregations.get(i);
            }

            // The factory creates a new combo box editor per request, but every editor shares the
            // one array built above, so aggregations added to the factory later are not offered.
            CellEditorManager.registerEditor(Aggregation.class, new CellEditorFactory() {
                public CellEditor create() {
                    return new ListComboBoxCellEditor(aggregationsArray);
                }
            });
        } catch (AccessControlException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The configuration panel asks for one third of the parent's current width while keeping
        // its own preferred height, for example 400 pixels when the parent is 1200 wide. The
        // parent's size is read again on every layout pass.
        configuration = new MTreeMapConfiguration(actionsModel.getAboutAction(), resourcesModel.getPropertiesModel(), renderingHintsModel) {
            @Override
            public Dimension getPreferredSize() {
                Dimension size = parent.getSize();
                Dimension preferredSize = super.getPreferredSize();
                return new Dimension(size.width / 3, preferredSize.height);
            }
        };
        setLeftComponent(configuration);

        // The tree map and tree table views are created in every mode; the other two depend on
        // expert mode.
        treeMapPanel = createTreeMapPanel(actionsModel, renderingHintsModel);
        treeTablePanel = createTreeTablePanel();

        if (actionsModel.isExpertMode()) {
            treePlotPanel = createTreePlotPanel(actionsModel, renderingHintsModel);
        }

        if (actionsModel.isExpertMode()) {
            cartogramPanel = createCartogramPanel(renderingHintsModel);
        }

        switch (layoutType) {
            case Tabbed:
                tabbedPane = new JTabbedPane();
                tabbedPane.add("TreeMap", treeMapPanel);
                tabbedPane.add("TreeTable", treeTablePanel);
                // Tab order is TreeMap (0), TreeTable (1), then Cartogram (2, when present) and
                // TreePlot. updatePrintAction relies on index 1, and setModel relies on index 2.
                if (cartogramPanel != null) {
                    tabbedPane.add("Cartogram", cartogramPanel);
                }
                if (treePlotPanel != null) {
                    tabbedPane.add("TreePlot", treePlotPanel);
                }
                // Retargets printing on every tab switch, so Print prints the tree table when its
                // tab is selected and the tree map for any other tab.
                tabbedPane.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent event) {
                        updatePrintAction();
                    }
                });
                // Called once here so the print action has a target before any tab change event
                // arrives.
                updatePrintAction();
                setRightComponent(tabbedPane);
                break;

            // Each view is attached as a titled dockable on the right edge; with no tab pane,
            // printing always targets the tree map.
            case Docked:
                DockingPanel dockingPanel = new DockingPanel();
                dockingPanel.setHorizontalFirstDividerSize(500);
                dockingPanel.setHorizontalLastDividerSize(300);
                dockingPanel.setVerticalLastDividerSize(280);
                dockingPanel.attach(new DecoratedDockable(treeMapPanel, "TreeMap", null), DockingPanel.AttachAnchor.RIGHT);
                dockingPanel.attach(new DecoratedDockable(treeTablePanel, "TreeTable", null), DockingPanel.AttachAnchor.RIGHT);

                if (cartogramPanel != null) {
                    dockingPanel.attach(new DecoratedDockable(cartogramPanel, "Cartogram", null), DockingPanel.AttachAnchor.RIGHT);
                }

                if (treePlotPanel != null) {
                    dockingPanel.attach(new DecoratedDockable(treePlotPanel, "TreePlot", null), DockingPanel.AttachAnchor.RIGHT);
                }

                setRightComponent(dockingPanel);
                break;
        }

        validate();
    }

    /**
     * Index 1 is the TreeTable tab. Any other selection, including the cartogram and tree plot
     * tabs, falls back to printing the tree map, and so does the docked layout.
     */
    private void updatePrintAction() {
        if (tabbedPane == null || tabbedPane.getSelectedIndex() != 1) {
            actionsModel.getPrintAction().setAction(actionsModel.getPrintTreeMapAction());
        } else {
            actionsModel.getPrintAction().setAction(actionsModel.getPrintTreeTableAction());
        }
    }

    /**
     * Delegates to the main constructor so that all views exist before setModel hands them the
     * model.
     */
    public TreeMapMainPanel(final Component component, TreeMapActionsModel actionsModel, CalculatedMTreeMapModel treeMapModel, ResourcesModel resourcesModel, RenderingHintsModel renderingHintsModel) {
        this(component, actionsModel, resourcesModel, renderingHintsModel);
        setModel(treeMapModel);
    }

    /**
     * Hands one model to every view and to the actions model, then points the copy, print and
     * export actions at the current tree map view and tree table. Calling it again with another
     * model rebinds everything the same way.
     */
    public void setModel(CalculatedMTreeMapModel treeMapModel) {
        configuration.setModel(treeMapModel);
        treeMapPanel.setModel(treeMapModel);

        if (treePlotPanel != null) {
            // The tree plot gets a fresh TreePlotModel wrapper around the model on each call.
            treePlotPanel.setModel(new TreePlotModel<String>(treeMapModel));
        }

        if (cartogramPanel != null) {
            cartogramPanel.setModel(treeMapModel);
            // The cartogram tab, at index 2, is enabled or disabled to match whether the cartogram
            // panel reports itself enabled after receiving the model.
            switch (layoutType) {
                case Tabbed:
                    if (cartogramPanel != null) {
                        ((JTabbedPane) getRightComponent()).setEnabledAt(2, cartogramPanel.isEnabled());
                    }

                    break;
            }
        }

        treeTablePanel.setModel(treeMapModel);

        actionsModel.setTreeMapModel(treeMapModel);

        actionsModel.getCopyAction().setComponent(treeMapPanel.getTreeMap().getView());
        actionsModel.getPrintTreeMapAction().setComponent(treeMapPanel.getTreeMap().getView());
        actionsModel.getPrintTreeTableAction().setComponent(treeTablePanel.getTreeTable());
        // Re-run so the generic print action points at the right delegate now that both print
        // delegates have their components.
        updatePrintAction();

        // The export action is optional and may be absent from the actions model.
        if (actionsModel.getExportAction() != null) {
            actionsModel.getExportAction().setTreeMapView(treeMapPanel.getTreeMap().getView());
        }

        actionsModel.getCushionToggleAction().setModel(treeMapModel);
        actionsModel.getShowLogoToggleAction().setModel(treeMapModel);
    }

    public TreeMapPanel getTreeMapPanel() {
        return treeMapPanel;
    }

    public TreeTablePanel getTreeTablePanel() {
        return treeTablePanel;
    }

    /**
     * Expert mode turns on the timing display in the tree map view.
     */
    private TreeMapPanel createTreeMapPanel(TreeMapActionsModel actionsModel, RenderingHintsModel renderingHintsModel) {
        MTreeMap treeMap = new MTreeMap();
        if (actionsModel.isExpertMode()) {
            treeMap.getView().setShowTiming(true);
        }
        treeMap.setRenderingHintsModel(renderingHintsModel);
        return new TreeMapPanel(treeMap);
    }

    private TreePlotPanel createTreePlotPanel(TreeMapActionsModel actionsModel, RenderingHintsModel renderingHintsModel) {
        MTreePlot treePlot = new MTreePlot(renderingHintsModel);
        return new TreePlotPanel(treePlot);
    }

    private TreeTablePanel createTreeTablePanel() {
        return new TreeTablePanel();
    }

    /**
     * Returns null when the cartogram classes are missing from the classpath, which leaves out the
     * cartogram tab or dockable.
     */
    private CartogramPanel createCartogramPanel(RenderingHintsModel renderingHintsModel) {
        try {
            return new CartogramPanel(renderingHintsModel);
        } catch (NoClassDefFoundError e) {
            // Cartogram classes not available
            return null;
        }
    }

    private enum Type {
        Tabbed,
        Docked
    }

}
