/*
 * Builds a filter control for one numeric variable of a treemap model: a range slider showing a
 * histogram of the variable's finite values, with start and end spinners and the variable name
 * above it. The slider, both spinners and the histogram view share one SimpleBoundedRangeModel, so
 * moving any of them changes the interval the others show. Each slider change asks the owning
 * FiltersPanel to reapply all its filters, and applyFilters reports whether a number lies outside
 * the current interval. The spinner editors get the column's number format, a small font and a
 * width that fits the longest value they can show.
 */
package com.daltevex.application.treemap.configuration;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.application.treemap.presentation.implementation.HistogramView;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.slider.HistogramRangeSliderRenderer;
import com.daltevex.slider.adapter.MBoundedRangeRangeSliderAdapter;
import com.daltevex.slider.adapter.MBoundedRangeSpinnerAdapter;
import com.daltevex.slider.range.JRangeSlider;
import com.daltevex.slider.range.RangeSliderEvent;
import com.daltevex.slider.range.RangeSliderListener;
import com.daltevex.slider.range.SimpleRangeSliderController;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.util.math.histogram.GenedataHistogram;
import com.daltevex.util.math.histogram.Histogram;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class RangeSliderFilterPanel extends FilterPanel {

    /**
     * Wraps the shared range model; applyFilters reads the current bounds and extent from it, so
     * it must stay the same adapter the slider is built on.
     */
    private final MBoundedRangeRangeSliderAdapter rangeSliderAdapter;

    public RangeSliderFilterPanel(FiltersPanel filtersPanel, MTreeMapModel treeMapModel, TreeMapVariable variable, int column) {
        Double maximum = treeMapModel.getNumericMax(variable);
        Double minimum = treeMapModel.getNumericMin(variable);
        final double extent = maximum - minimum;

        // The selection starts at the minimum with an extent covering the whole span, so with
        // minimum 2 and maximum 10 the extent is 8 and nothing is filtered at first.
        SimpleBoundedRangeModel rangeModel = new SimpleBoundedRangeModel(minimum, extent, minimum, maximum);

        rangeSliderAdapter = new MBoundedRangeRangeSliderAdapter(rangeModel);

        // The first pass only counts usable values so that the array below can be sized exactly;
        // both passes skip the same null, non-numeric, NaN and infinite entries.
        int count = 0;
        for (int i = 0; i < treeMapModel.getTableModel().getRowCount(); i++) {
            Object value = variable.getValue(i);
            if (value != null && value instanceof Number) {
                double doubleValue = ((Number) value).doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                    count++;
                }
            }
        }

        final double[] data = new double[count];

        // Collect only the finite numeric values counted above
        int index = 0;
        // The index bound stops the fill if more finite values turn up than were counted, so the
        // array is never overrun.
        for (int i = 0; i < treeMapModel.getTableModel().getRowCount() && index < data.length; i++) {
            Object value = variable.getValue(i);
            if (value != null && value instanceof Number) {
                double doubleValue = ((Number) value).doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                    data[index++] = doubleValue;
                }
            }
        }
        // The histogram is built from the finite values alone; if no row holds one, the array is
        // empty.
        rangeSliderAdapter.setHistogram(new GenedataHistogram(data));

        // Each spinner click steps by 1.0; this adapter drives the start of the shared interval,
        // and the end adapter below drives its end.
        MBoundedRangeSpinnerAdapter startSpinnerModel = new MBoundedRangeSpinnerAdapter(rangeModel, 1.0, MBoundedRangeSpinnerAdapter.Type.StartValue);
        final JSpinner startSpinner = new JSpinner(startSpinnerModel) {
            @Override
            public Dimension getMinimumSize() {
                // A zero minimum size lets the box layout shrink the spinner below its preferred
                // width when the panel is narrow.
                return new Dimension(0, 0);
            }

        };
        JSpinner.NumberEditor startNumberEditor = new JSpinner.NumberEditor(startSpinner);
        // When focus is lost, a valid entry is committed to the model and an unparsable one is
        // reverted to the last value.
        startNumberEditor.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        Format format = treeMapModel.getFormat(column);
        // Only a NumberFormat is applied, as the default, display and edit formatter, so typed
        // text is parsed with the same pattern it is shown in; any other format leaves the
        // editor's own formatter in place.
        if (format != null && format instanceof NumberFormat) {
            NumberFormatter formatter = new NumberFormatter((NumberFormat) format);
            DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter, formatter, formatter);
            startNumberEditor.getTextField().setFormatterFactory(factory);
        }
        startNumberEditor.getTextField().setFont(startNumberEditor.getTextField().getFont().deriveFont(Font.PLAIN, 10f));
        // This must run after the formatter and font are set, because the width is measured from
        // text formatted with them, and before setEditor installs the editor.
        fitEditorWidth(startSpinnerModel, startNumberEditor);
        startSpinner.setEditor(startNumberEditor);

        MBoundedRangeSpinnerAdapter endSpinnerModel = new MBoundedRangeSpinnerAdapter(rangeModel, 1.0, MBoundedRangeSpinnerAdapter.Type.EndValue);
        JSpinner endSpinner = new JSpinner(endSpinnerModel) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(0, 0);
            }

        };
        JSpinner.NumberEditor endNumberEditor = new JSpinner.NumberEditor(endSpinner);
        if (format != null && format instanceof NumberFormat) {
            NumberFormatter formatter = new NumberFormatter((NumberFormat) format);
            DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter, formatter, formatter);
            endNumberEditor.getTextField().setFormatterFactory(factory);
        }
        endNumberEditor.getTextField().setFont(endNumberEditor.getTextField().getFont().deriveFont(Font.PLAIN, 10f));
        fitEditorWidth(endSpinnerModel, endNumberEditor);
        endNumberEditor.getTextField().setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        endSpinner.setEditor(endNumberEditor);

        final String name = variable.getName();
        final JLabel nameLabel = new JLabel(name) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(0, 0);
            }
        };
        // The tooltip keeps the full name readable when the zero minimum size lets the label be
        // squeezed.
        nameLabel.setToolTipText(name);
        nameLabel.setHorizontalAlignment(SwingConstants.CENTER);

        final JPanel spinnerPanel = new JPanel(new HorizontalProportionalLayoutManager());
        final JideBoxLayout spinnerPanelLayout = new JideBoxLayout(spinnerPanel, JideBoxLayout.X_AXIS, 2);
        // The 2 is the gap between children; the spinners are FLEXIBLE and the name label is VARY,
        // so the label takes the width left between them.
        spinnerPanel.setLayout(spinnerPanelLayout);
        spinnerPanel.add(startSpinner, JideBoxLayout.FLEXIBLE);
        spinnerPanel.add(nameLabel, JideBoxLayout.VARY);
        spinnerPanel.add(endSpinner, JideBoxLayout.FLEXIBLE);

        final JRangeSlider rangeSlider = new JRangeSlider(rangeSliderAdapter, JRangeSlider.HORIZONTAL);

        rangeSlider.setOpaque(true);

        rangeSlider.setHistogramRenderer(new HistogramRangeSliderRenderer() {
            // The slider calls this for the component it paints as its histogram; each call makes
            // a new HistogramView tied to the shared range model, and it returns null when there
            // is no histogram.
            public Component getRangeSliderHistogramRendererComponent(JRangeSlider rangeSlider, Histogram histogram) {
                if (histogram != null) {
                    final HistogramView histogramView = new HistogramView(HistogramView.Orientation.HORIZONTAL);
                    histogramView.setDoubleBuffered(false);
                    histogramView.setHistogram(histogram);
                    histogramView.setRangeModel(rangeModel);
                    return histogramView;
                } else {
                    return null;
                }
            }
        });
        new SimpleRangeSliderController(rangeSlider);

        rangeSliderAdapter.addSliderListener(new RangeSliderListener() {
            public void sliderChanged(RangeSliderEvent rangeSliderEvent) {
                // Every slider change reruns all filters of the owning panel, while scale changes
                // are ignored.
                filtersPanel.applyAllFilters();
            }

            public void sliderScaleChanged(RangeSliderEvent rangeSliderEvent) {
            }
        });

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
        // The spinner row keeps its fixed height and the slider takes the remaining vertical
        // space.
        add(spinnerPanel, JideBoxLayout.FIX);
        add(rangeSlider, JideBoxLayout.FLEXIBLE);
    }

    /**
     * Returns null for null or non-numeric values, false for NaN and for every number while the
     * slider spans the full range, and true when the number lies below the current minimum or
     * above the current maximum plus one millionth of the adapter's extent. With extent 100 and
     * current maximum 50, 50.00005 gives false and 50.001 gives true; the lower bound has no such
     * tolerance.
     */
    @Override
    public Boolean applyFilters(Object value) {
        if (value != null && value instanceof Number) {
            double doubleValue = ((Number) value).doubleValue();

            return !rangeSliderAdapter.isFullRange()
                    && ((!Double.isNaN(doubleValue) && doubleValue < rangeSliderAdapter.getCurrentMinimum())
                    || (!Double.isNaN(doubleValue) && doubleValue > rangeSliderAdapter.getCurrentMaximum() + rangeSliderAdapter.getExtent() * 1E-6));
        } else {
            return null;
        }
    }

    /**
     * Sizes the editor's text field to the longest of the formatted minimum, maximum and current
     * value; for example, the strings 0, 1000 and 250 give 4 columns. A throwaway field measures
     * that many columns in the editor's font, and its preferred size becomes the editor field's
     * preferred size. If the field was wider before, that earlier width becomes its maximum so it
     * can still grow back. A ParseException from formatting is printed and leaves the sizes
     * unchanged.
     */
    private static void fitEditorWidth(SpinnerNumberModel spinnerNumberModel, JSpinner.NumberEditor editor) {
        try {

            String minimumStringValue = editor.getTextField().getFormatter().valueToString(spinnerNumberModel.getMinimum());
            String maximumStringValue = editor.getTextField().getFormatter().valueToString(spinnerNumberModel.getMaximum());

            String valueStringValue = editor.getTextField().getFormatter().valueToString(spinnerNumberModel.getValue());

            // Create temporary formatted text field with appropriate width
            JFormattedTextField tempFormattedTextField = new JFormattedTextField() {

                // Holds the width of the digit 1 in the current font, computed lazily; zero means
                // it has not been computed yet.
                private int cachedColumnWidth;

                // JTextField's default column measures the letter m, which is wider than a digit,
                // so measuring a digit keeps numeric fields from being oversized.
                @Override
                protected int getColumnWidth() {
                    if (cachedColumnWidth == 0) {
                        cachedColumnWidth = getFontMetrics(getFont()).charWidth('1');
                    }
                    return cachedColumnWidth;
                }

                // If font changes at runtime, the column width must be recomputed
                @Override
                public void setFont(Font font) {
                    super.setFont(font);
                    cachedColumnWidth = 0;
                }

            };
            tempFormattedTextField.setName("Spinner.formattedTextField");
            tempFormattedTextField.setFont(editor.getTextField().getFont());
            // Every character, including signs and grouping separators, counts as one digit-wide
            // column.
            tempFormattedTextField.setColumns(Math.max(minimumStringValue.length(), Math.max(maximumStringValue.length(), valueStringValue.length())));

            // Get preferred size
            Dimension tempFormattedTextFieldPreferredSize = tempFormattedTextField.getPreferredSize();
            Dimension previousPreferredSize = editor.getTextField().getPreferredSize();
            editor.getTextField().setPreferredSize(tempFormattedTextFieldPreferredSize);
            if (previousPreferredSize.width > tempFormattedTextFieldPreferredSize.width) {
                editor.getTextField().setMaximumSize(previousPreferredSize);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
