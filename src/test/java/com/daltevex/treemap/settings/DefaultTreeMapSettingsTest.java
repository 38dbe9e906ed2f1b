/*
 * Checks that tree-map settings survive an XML round trip. A two-row table model is built, nearly
 * every setting is moved off its default, and the whole model is saved under a "TreeMap" element
 * and loaded into a second model built the same way. The settings XML of both must then match.
 * xml() serialises only the settings, so the comparison covers them and not the table data.
 */
package com.daltevex.treemap.settings;

import com.daltevex.application.treemap.model.DefaultCalculatedMTreeMapModel;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import nu.xom.Element;
import org.junit.Test;

import javax.swing.table.DefaultTableModel;
import java.awt.Color;
import java.awt.Font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DefaultTreeMapSettingsTest {

    private static DefaultCalculatedMTreeMapModel model() {
        // The default DefaultTableModel reports Object for every column; the override reads the
        // class from row 0 instead, giving String, String, Double, Double for these four columns.
        return new DefaultCalculatedMTreeMapModel(null, new DefaultTableModel(new Object[][] {
                {"a", "x", 1.0, -2.0}, {"b", "y", 3.0, 4.0}}, new Object[] {"Name", "Group", "Size", "Change"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Relies on row 0 being filled in every column; an empty table or a null cell
                // there would throw.
                return getValueAt(0, column).getClass();
            }
        }, null);
    }

    /**
     * Writes the settings into a fresh root so two calls on equal settings give equal strings.
     */
    private static String xml(TreeMapSettings settings) {
        Element root = new Element("TreeMap");
        settings.save(root);
        return root.toXML();
    }

    @Test
    public void savedSettingsLoadBackTheSame() {
        DefaultCalculatedMTreeMapModel model = model();
        TreeMapSettings s = model.getSettings();
        s.getGroupByVariables().setSelectedElements(model.getVariable(1));
        s.getLabelVariables().setSelectedElements(model.getVariable(0), model.getVariable(1));
        s.getSizeVariable().setSelected(model.getVariable(3));
        s.getColorVariable().setSelected(model.getVariable(2));
        s.getPalette().setSelected(PaletteFactory.get("Heat"));
        s.setAlgorithm(MAlgorithmFactory.getInstance().get("Strip"));
        s.setAggregation(MAggregationFactory.getInstance().get("Maximum"));
        s.setScale(ScaleFactory.getInstance().get("Logarithmic"));
        s.setNesting(NestingFactory.getInstance().get("None"));
        s.setOrdering(OrderingFactory.getInstance().get("Name"));
        s.setDepth(DepthFactory.getInstance().get("2"));
        s.setLabeling(LabelingFactory.getInstance().get("Headers"));
        s.setRendering(RenderingFactory.FLAT);
        s.setLabelingFont(new Font("Serif", Font.BOLD | Font.ITALIC, 15));
        s.setLabelingForegroundColor(new Color(0x123456));
        s.setBorderColor(Color.RED);
        s.setBorderThickness(2.5);
        s.setLightSourceX(0.25);
        s.getMaximumHeightInterval().setStart(0.75);

        String saved = xml(s);
        // Guards against a vacuous pass: if the changes above left the XML at its defaults, the
        // round trip would only compare defaults with defaults.
        assertFalse(saved.equals(xml(new DefaultTreeMapSettings())));
        DefaultCalculatedMTreeMapModel copy = model();
        Element root = new Element("TreeMap");
        // The whole model is saved, not just its settings, and loaded into a model built from an
        // identical table, so the loaded settings must reproduce the saved string.
        model.save(root);
        copy.load(root);
        assertEquals(saved, xml(copy.getSettings()));
    }
}
