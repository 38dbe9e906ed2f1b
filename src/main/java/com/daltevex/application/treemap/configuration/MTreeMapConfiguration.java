package com.daltevex.application.treemap.configuration;

import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.configuration.action.AddVariableAction;
import com.daltevex.application.treemap.configuration.action.EditVariableAction;
import com.daltevex.application.treemap.configuration.action.RemoveVariableAction;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.application.treemap.model.CalculatedTableModel;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;
import com.daltevex.hierarchy.Condition;
import com.daltevex.jide.MMultiSelectListComboBox;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.swing.VariablesComboBoxModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;

/**
 * The left panel: a logo header above four tabs. Filters holds the keyword search and the slider
 * and category filters, Details the values of the probed node, Variables the variable table with
 * Add/Edit/Remove, and Layout the group-by and the variables shown by label, background, size,
 * height and colour. Every label comes from the properties and follows a language change.
 */
public class MTreeMapConfiguration extends MPanel {
    private final Action aboutAction;
    private final PropertiesModel propertiesModel;
    /**
     * Each entry sets one label from the properties; all run again on a language change.
     */
    private final List<Runnable> namers = new ArrayList<Runnable>();

    private final JLabel logo = new JLabel("TreeMap", SwingConstants.CENTER);
    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final JTextField keywordField = new JTextField(8);
    private final JCheckBox hideSearchBox = new JCheckBox();
    private final JCheckBox hideFilterBox = new JCheckBox();
    private final FiltersPanel filtersPanel = new FiltersPanel();
    private final GroupByPanel groupByPanel = new GroupByPanel();
    private final ColormapChooser colormapChooser = new ColormapChooser();
    private final JPanel detailsTab = new JPanel(new BorderLayout());
    private final JPanel variablesTab = new JPanel(new BorderLayout());
    private final JPanel displaySection = new JPanel();
    private final MMultiSelectListComboBox labelBox = new MMultiSelectListComboBox(true);
    private final JComboBox backgroundBox = new JComboBox();
    private final JComboBox sizeBox = new JComboBox();
    private final JComboBox heightBox = new JComboBox();
    private final JComboBox colorBox = new JComboBox();

    private CalculatedMTreeMapModel treeMapModel;
    /**
     * The keyword of the last search, or null when no search is in force.
     */
    private String keyword;
    private CalculatedTableModel boundTable;
    /**
     * Set while the label box is set from the settings, so it does not write them back.
     */
    private boolean syncingLabels;

    public MTreeMapConfiguration(Action aboutAction, final PropertiesModel propertiesModel, RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);
        this.aboutAction = aboutAction;
        this.propertiesModel = propertiesModel;
        setLayout(new BorderLayout());

        logo.setOpaque(true);
        logo.setBackground(color("logo.macroColor", Color.darkGray));
        logo.setForeground(color("logo.focusColor", Color.white));
        logo.setFont(logo.getFont().deriveFont(Font.BOLD, 16f));
        logo.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        logo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        logo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                MTreeMapConfiguration.this.aboutAction.actionPerformed(new ActionEvent(logo, ActionEvent.ACTION_PERFORMED, null));
            }
        });
        add(logo, BorderLayout.NORTH);
        add(tabbedPane, BorderLayout.CENTER);

        // Filters tab: the search section above the slider section, which takes the rest.
        JPanel searchRow = new JPanel(new BorderLayout(4, 0));
        searchRow.add(label("control.search.keyword", "Keyword"), BorderLayout.WEST);
        searchRow.add(keywordField, BorderLayout.CENTER);
        // Enter in the field searches too; Reset clears the search and the field.
        AbstractButton searchButton = button(new JButton(), "control.search.label", "Search");
        AbstractButton resetButton = button(new JButton(), "control.reset.label", "Reset");
        searchButton.addActionListener(e -> search(keywordField.getText()));
        resetButton.addActionListener(e -> search(""));
        keywordField.addActionListener(e -> search(keywordField.getText()));
        JPanel searchButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        searchButtons.add(searchButton);
        searchButtons.add(resetButton);
        searchRow.add(searchButtons, BorderLayout.SOUTH);
        JPanel searchSection = section(TreeMapResource.CONTROL_SEARCH_TITLE, "Filter through the search of values");
        searchSection.add(searchRow, JideBoxLayout.FIX);
        searchSection.add(button(hideSearchBox, TreeMapResource.CONTROL_SEARCH_HIDE_LABEL, "Hide values filtered by the search"), JideBoxLayout.FIX);

        JPanel filterSection = section(TreeMapResource.CONTROL_FILTER_TITLE, "Filter with the slider values");
        filterSection.add(button(hideFilterBox, TreeMapResource.CONTROL_FILTER_HIDE_LABEL, "Hide values filtered by the sliders"), JideBoxLayout.FIX);
        filterSection.add(new JScrollPane(filtersPanel), JideBoxLayout.VARY);

        JPanel filtersTab = new JPanel();
        filtersTab.setLayout(new JideBoxLayout(filtersTab, JideBoxLayout.Y_AXIS));
        filtersTab.add(searchSection, JideBoxLayout.FIX);
        filtersTab.add(filterSection, JideBoxLayout.VARY);

        // Layout tab. GroupByPanel validates the container three levels up, which here is the
        // tabbed pane (section, tab, tabbed pane).
        displaySection.setLayout(new JideBoxLayout(displaySection, JideBoxLayout.Y_AXIS));
        titled(displaySection, TreeMapResource.CONTROL_DISPLAY_TITLE, "Control the appearance of the rectangles");
        displaySection.add(label(TreeMapResource.CONTROL_GROUPBY_LABEL, "Group by:"), JideBoxLayout.FIX);
        displaySection.add(groupByPanel, JideBoxLayout.FIX);
        labelBox.setStretchToFit(true);
        row(TreeMapResource.CONTROL_LABEL_LABEL, "The label shows:", labelBox);
        row(TreeMapResource.CONTROL_BACKGROUND_LABEL, "The background shows:", backgroundBox);
        row(TreeMapResource.CONTROL_SIZE_LABEL, "The size represents:", sizeBox);
        row(TreeMapResource.CONTROL_HEIGHT_LABEL, "The height represents:", heightBox);
        row(TreeMapResource.CONTROL_COLOR_LABEL, "The color represents:", colorBox);
        JPanel layoutTab = new JPanel(new BorderLayout());
        layoutTab.add(displaySection, BorderLayout.NORTH);

        tabbedPane.addTab("", filtersTab);
        tabbedPane.addTab("", detailsTab);
        tabbedPane.addTab("", variablesTab);
        tabbedPane.addTab("", layoutTab);
        final String[][] tabs = {{TreeMapResource.TAB_FILTERS_LABEL, "Filters"}, {TreeMapResource.TAB_DETAILS_LABEL, "Details"},
                {TreeMapResource.TAB_VARIABLES_LABEL, "Variables"}, {TreeMapResource.TAB_LAYOUT_LABEL, "Layout"}};
        namers.add(() -> {
            for (int i = 0; i < tabs.length; i++) {
                tabbedPane.setTitleAt(i, text(tabs[i][0], tabs[i][1]));
            }
        });

        rename();
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    rename();
                }
            });
        }
    }

    /**
     * Binds every control to the model. Called once per data set.
     */
    public void setModel(final CalculatedMTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        final TreeMapSettings settings = treeMapModel.getSettings();

        groupByPanel.bindModel(treeMapModel, this);
        colormapChooser.setTreeMapModel(treeMapModel);
        bindCheckBox(hideSearchBox, settings.getHideSearchResultsSelection());
        bindCheckBox(hideFilterBox, settings.getHideFilterResultsSelection());
        labelBox.addActionListener(e -> {
            if (!syncingLabels) {
                settings.getLabelVariables().setSelectedElements((List) Arrays.asList(labelBox.getSelectedObjects()));
            }
        });
        settings.getLabelVariables().addSelectionListener(e -> {
            if (!syncingLabels) {
                syncLabels();
            }
        });
        bindTable();
        treeMapModel.addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                // Reload installs a new table, so the parts bound to the old one are bound anew.
                if (treeMapModel.getCalculatedTableModel() != boundTable) {
                    bindTable();
                }
                // A regrouping makes new nodes, so the search is run again over them.
                if (event.isGroupByChanged()) {
                    search(keyword);
                }
            }
        });

        // The maximum height sits under the height box, the colour map under the colour box.
        displaySection.add(new JSlider(new BoundedIntervalAdapter(settings.getMaximumHeightInterval())), JideBoxLayout.FIX, indexOf(heightBox) + 1);
        displaySection.add(colormapChooser, JideBoxLayout.FIX);
        revalidate();
    }

    /**
     * Builds the parts that follow the model's current table: filters, details, the variables
     * table with its actions, and the variable boxes.
     */
    private void bindTable() {
        boundTable = treeMapModel.getCalculatedTableModel();
        final TreeMapSettings settings = treeMapModel.getSettings();
        filtersPanel.rebuildPanels((MTreeMapModel<AbstractMTreeMapNode>) treeMapModel);

        detailsTab.removeAll();
        detailsTab.add(new JScrollPane(new JideTable(new DetailsTableModel(treeMapModel))), BorderLayout.CENTER);

        // Rows of the variables table are the table's columns, in order, which the actions rely
        // on when they read the selection.
        JideTable variablesTable = new JideTable(new VariablesTableModel(treeMapModel));
        ListSelectionModel selectionModel = variablesTable.getSelectionModel();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        buttons.add(new JButton(new AddVariableAction(boundTable, selectionModel, this, propertiesModel)));
        buttons.add(new JButton(new EditVariableAction(boundTable, selectionModel, this, propertiesModel)));
        buttons.add(new JButton(new RemoveVariableAction(boundTable, selectionModel, propertiesModel)));
        variablesTab.removeAll();
        variablesTab.add(new JScrollPane(variablesTable), BorderLayout.CENTER);
        variablesTab.add(buttons, BorderLayout.SOUTH);

        Condition<TreeMapVariable> numerical = new Condition<TreeMapVariable>() {
            public boolean accept(Object o) {
                return ((TreeMapVariable) o).isNumerical();
            }
        };
        bindComboBox(backgroundBox, settings.getBackgroundVariable(), null);
        bindComboBox(sizeBox, settings.getSizeVariable(), numerical);
        bindComboBox(heightBox, settings.getHeightVariable(), numerical);
        bindComboBox(colorBox, settings.getColorVariable(), null);
        // The label box lists every variable, including ones added later.
        fillLabelBox();
        boundTable.addTableModelListener(e -> {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW && e.getSource() == boundTable) {
                fillLabelBox();
            }
        });
        revalidate();
        repaint();
    }

    /**
     * Re-applies the filters and the search, for instance after a regrouping.
     */
    void applyFilters() {
        filtersPanel.applyAllFilters();
        search(keyword);
    }

    /**
     * Marks every data node none of whose values contains the text, ignoring case. Null or empty
     * text clears the search and the keyword field.
     */
    private void search(String text) {
        if (treeMapModel == null) {
            return;
        }
        treeMapModel.getSearch().clearFilter(this);
        if (text == null || text.trim().length() == 0 || treeMapModel.getRoot() == null) {
            keyword = null;
            keywordField.setText("");
            return;
        }
        keyword = text.trim();
        final String key = keyword.toLowerCase();
        final MTreeMapModel<AbstractMTreeMapNode> model = (MTreeMapModel<AbstractMTreeMapNode>) treeMapModel;
        for (AbstractMTreeMapNode node : model.breadthFirstIterator(model.getRoot())) {
            if (node.getRow() >= 0) {
                boolean matches = false;
                for (int c = 0; c < model.getTableModel().getColumnCount() && !matches; c++) {
                    Object value = model.getTableModel().getValueAt(node.getRow(), c);
                    matches = value != null && value.toString().toLowerCase().contains(key);
                }
                if (!matches) {
                    model.getSearch().setFiltered(node, true, this);
                }
            }
        }
    }

    /**
     * Lets the narrow left pane of the split pane shrink below the controls' widths. The logo is
     * shown while the model's flag is set; the Show Logo toggle asks for a new layout.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public void doLayout() {
        logo.setVisible(treeMapModel == null || treeMapModel.isLogoVisible());
        super.doLayout();
    }

    private void bindCheckBox(final JCheckBox box, final MutableSingleSelection<Boolean> selection) {
        box.setSelected(Boolean.TRUE.equals(selection.getSelected()));
        box.addActionListener(e -> selection.setSelected(Boolean.valueOf(box.isSelected())));
        selection.addSingleSelectionListener(new SingleSelectionListener<Boolean>() {
            public void selectionChanged(SingleSelectionEvent<Boolean> event) {
                box.setSelected(Boolean.TRUE.equals(selection.getSelected()));
            }
        });
    }

    /**
     * The box lists "none" first, then every variable the condition accepts (all when null).
     */
    private void bindComboBox(JComboBox box, MutableSingleSelection<TreeMapVariable> selection, Condition<TreeMapVariable> condition) {
        box.setRenderer(new AttributeCellRenderer());
        box.setModel(new VariablesComboBoxModel(treeMapModel, selection, true, condition));
    }

    private void fillLabelBox() {
        DefaultComboBoxModel items = new DefaultComboBoxModel();
        for (int i = 0; i < treeMapModel.getTableModel().getColumnCount(); i++) {
            items.addElement(treeMapModel.getVariable(i));
        }
        labelBox.setModel(items);
        syncLabels();
    }

    /**
     * Checks the label variables in the box. Closing its popup writes the checked ones back.
     */
    private void syncLabels() {
        syncingLabels = true;
        labelBox.setSelectedItem(null);
        for (TreeMapVariable variable : treeMapModel.getSettings().getLabelVariables()) {
            labelBox.setSelectedItem(variable);
        }
        syncingLabels = false;
    }

    private JPanel section(String key, String fallback) {
        JPanel panel = new JPanel();
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS));
        titled(panel, key, fallback);
        return panel;
    }

    private void titled(final JComponent component, final String key, final String fallback) {
        final TitledBorder border = BorderFactory.createTitledBorder("");
        component.setBorder(border);
        namers.add(() -> border.setTitle(text(key, fallback)));
    }

    private void row(String key, String fallback, JComboBox box) {
        displaySection.add(label(key, fallback), JideBoxLayout.FIX);
        displaySection.add(box, JideBoxLayout.FIX);
    }

    private JLabel label(final String key, final String fallback) {
        final JLabel label = new JLabel();
        namers.add(() -> label.setText(text(key, fallback)));
        return label;
    }

    private AbstractButton button(final AbstractButton button, final String key, final String fallback) {
        namers.add(() -> button.setText(text(key, fallback)));
        return button;
    }

    private int indexOf(JComponent component) {
        return Arrays.asList(displaySection.getComponents()).indexOf(component);
    }

    private void rename() {
        for (Runnable namer : namers) {
            namer.run();
        }
        revalidate();
        repaint();
    }

    private String text(String key, String fallback) {
        if (propertiesModel != null && propertiesModel.isAvailable(key)) {
            return (String) propertiesModel.getValue(key);
        }
        return fallback;
    }

    private Color color(String key, Color fallback) {
        if (propertiesModel != null && propertiesModel.getValue(key) instanceof Color) {
            return (Color) propertiesModel.getValue(key);
        }
        return fallback;
    }
}
