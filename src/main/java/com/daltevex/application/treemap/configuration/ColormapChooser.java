/*
 * Provides the colour-scale controls for a tree map: two spinners for the start and end of the
 * selected colour variable's range, a palette combo box, and a popup menu with Reset and Equalize.
 * setTreeMapModel must run first. It installs the palette model and fresh spinner adapters, moves
 * the change listener to the new model, then calls refreshColorVariable. Each model event reruns
 * refreshColorVariable, which rebinds the adapters, hides the panel for invalid or categorical
 * variables, and installs a number formatter on both editors.
 */
package com.daltevex.application.treemap.configuration;

import com.daltevex.color.ColormapView;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;
import com.daltevex.slider.adapter.MBoundedRangeSpinnerAdapter;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.Format;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class ColormapChooser extends JPanel {
    private MTreeMapModel treeMapModel;
    private final JSpinner startSpinner;
    private final JSpinner endSpinner;
    private final JComboBox paletteBox;

    private MBoundedRangeSpinnerAdapter startAdapter;
    private MBoundedRangeSpinnerAdapter endAdapter;

    private TreeMapVariable colorVariable;

    /**
     * Fires on every tree-map event. refreshColorVariable returns early when the selected colour
     * variable has not changed.
     */
    private final TreeMapListener treeMapListener = new TreeMapListener() {
        @SuppressWarnings("unchecked")
        public void treeMapChanged(TreeMapEvent event) {
            refreshColorVariable();
        }
    };

    public ColormapChooser() {
        super();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        startSpinner = new JSpinner();
        JSpinner.NumberEditor startEditor = new JSpinner.NumberEditor(startSpinner);
        startEditor.getTextField().setColumns(7);
        // When focus leaves, COMMIT_OR_REVERT commits a half-typed value if it parses and
        // otherwise reverts to the last valid value.
        startEditor.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        startSpinner.setEditor(startEditor);

        endSpinner = new JSpinner();
        JSpinner.NumberEditor endEditor = new JSpinner.NumberEditor(endSpinner);
        endEditor.getTextField().setColumns(7);
        endEditor.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        endSpinner.setEditor(endEditor);

        final Box box = new Box(BoxLayout.X_AXIS);
        box.add(startSpinner);
        box.add(Box.createHorizontalGlue());
        box.add(endSpinner);
        add(box);

        paletteBox = new JComboBox();
        // Draws each palette entry as a ColormapView of its colour map rather than as text. The
        // cast expects the combo model to hold only Palette instances.
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                final Palette palette = (Palette) value;
                return new ColormapView(palette.getColormapModel()) {
                    @Override
                    public Dimension getPreferredSize() {
                        return new Dimension(100, 14);
                    }

                    @Override
                    public Dimension getMinimumSize() {
                        return new Dimension(100, 16);
                    }
                };
            }
        };
        paletteBox.setRenderer(renderer);
        add(paletteBox);

        validate();

        JPopupMenu popupMenu = new JPopupMenu();
        // Sets the colour range to the variable's full data range, with start = min and extent =
        // max - min. For example, min 2 and max 10 give start 2 and extent 8. If either bound is
        // unknown, the range collapses to start 0 and extent 0.
        popupMenu.add(new AbstractAction("Reset") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (colorVariable != null && colorVariable.isValid()) {
                    if (!colorVariable.isNumerical() && !colorVariable.isTemporal()) {
                        return;
                    }

                    MBoundedRangeModel boundedRangeModel = treeMapModel.getColorRangeModel(colorVariable.getIndex());

                    Double min = treeMapModel.getNumericMin(colorVariable);
                    Double max = treeMapModel.getNumericMax(colorVariable);
                    if (max == null || min == null) {
                        max = 0.0;
                        min = max;
                    }

                    final double extent = max - min;
                    boundedRangeModel.setValue(this, min, extent);
                }
            }
        });
        // When the data crosses zero, the range is centred on zero with max as the half width. For
        // example, min -3 and max 10 become min -10 and extent 20. Data lying wholly on one side
        // of zero keeps its own min and max.
        popupMenu.add(new AbstractAction("Equalize") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (colorVariable != null && colorVariable.isValid()) {
                    if (!colorVariable.isNumerical() && !colorVariable.isTemporal()) {
                        return;
                    }

                    MBoundedRangeModel boundedRangeModel = treeMapModel.getColorRangeModel(colorVariable.getIndex());

                    Double min = treeMapModel.getNumericMin(colorVariable);
                    Double max = treeMapModel.getNumericMax(colorVariable);
                    if (max == null || min == null) {
                        max = 0.0;
                        min = max;
                    } else {
                        if (min < 0 && max > 0) {
                            min = -max;
                        }
                    }

                    final double extent = max - min;
                    boundedRangeModel.setValue(this, min, extent);
                }
            }
        });
        setComponentPopupMenu(popupMenu);

        // Lets a right-click on either spinner, its editor or the box open the same Reset/Equalize
        // menu.
        startSpinner.setInheritsPopupMenu(true);
        startEditor.setInheritsPopupMenu(true);
        endSpinner.setInheritsPopupMenu(true);
        endEditor.setInheritsPopupMenu(true);
        box.setInheritsPopupMenu(true);
    }

    public void setTreeMapModel(MTreeMapModel treeMapModel) {
        if (this.treeMapModel != null) {
            this.treeMapModel.removeListener(treeMapListener);
        }

        this.treeMapModel = treeMapModel;
        // treeMapModel must be non-null here, since its settings are read straight away.
        paletteBox.setModel(new SingleSelectionComboBoxModel<Palette>(treeMapModel.getSettings().getPalette(), PaletteFactory.getColormaps()));

        // The new adapters start unbound. refreshColorVariable binds them when it picks up a
        // changed colour variable.
        startAdapter = new MBoundedRangeSpinnerAdapter(1.0, MBoundedRangeSpinnerAdapter.Type.StartValue);
        startSpinner.setModel(startAdapter);

        endAdapter = new MBoundedRangeSpinnerAdapter(1.0, MBoundedRangeSpinnerAdapter.Type.EndValue);
        endSpinner.setModel(endAdapter);

        if (this.treeMapModel != null) {
            this.treeMapModel.addListener(treeMapListener);
        }

        refreshColorVariable();
    }

    void refreshColorVariable() {
        // Compares by identity, so an unchanged selection skips all rebinding and reformatting.
        if (colorVariable == treeMapModel.getSettings().getColorVariable().getSelected()) {
            return;
        }

        colorVariable = treeMapModel.getSettings().getColorVariable().getSelected();
        if (colorVariable != null && colorVariable.isValid()) {
            if (!colorVariable.isNumerical() && !colorVariable.isTemporal()) {
                // A categorical variable has no numeric range to edit, so the whole chooser is
                // hidden, palette included.
                setVisible(false);
                return;
            }

            // Both adapters share one range model. The Type given at construction decides which
            // end of the range each spinner edits.
            startAdapter.setBoundedRangeModel(treeMapModel.getColorRangeModel(colorVariable.getIndex()));
            endAdapter.setBoundedRangeModel(treeMapModel.getColorRangeModel(colorVariable.getIndex()));
            setVisible(true);

            // A temporal variable keeps the palette and popup but hides the numeric spinners.
            startSpinner.setVisible(!colorVariable.isTemporal());
            endSpinner.setVisible(!colorVariable.isTemporal());

            // Uses the variable's own Format if it is a NumberFormat, or the default-locale
            // NumberFormat when none is set. Any other Format leaves the editors' formatters as
            // they were.
            Format format = treeMapModel.getFormat(colorVariable.getIndex());
            if (format == null) {
                format = NumberFormat.getInstance();
            }
            if (format != null) {
                if (format instanceof NumberFormat) {
                    NumberFormatter formatter = new NumberFormatter((NumberFormat) format);
                    // One formatter serves the default, display and edit states, so the text looks
                    // the same while typing as when shown.
                    DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter, formatter, formatter);
                    ((JSpinner.NumberEditor) startSpinner.getEditor()).getTextField().setFormatterFactory(factory);
                    ((JSpinner.NumberEditor) endSpinner.getEditor()).getTextField().setFormatterFactory(factory);
                }
            }
        } else {
            setVisible(false);
        }
    }
}
