/*
 * Keeps a treemap model whose table is a calculated table layered over the table a data source
 * supplies, and moves its state to and from an XOM document. load walks the TreeMap element's
 * Options, Variables, Configuration and Layout sections in document order. It adds expression
 * columns, per-variable formats, aggregations, popup and label flags and colour ranges, then
 * applies the selected variables and layout settings. save writes the logo option and one Variable
 * element per column after the data source's own content and before the settings' output. reload
 * fetches a fresh table, rebuilds the calculated table and statistics, and replays the data
 * source's document through load.
 */
package com.daltevex.application.treemap.model;

import com.jidesoft.grid.CalculatedColumn;
import com.jidesoft.grid.ExpressionCalculatedColumn;
import com.daltevex.application.SimpleVersionModel;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.table.TableStatistics;
import com.daltevex.helper.ColorHelper;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.DefaultTreeMapSettings;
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
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class DefaultCalculatedMTreeMapModel extends DefaultMTreeMapModel implements CalculatedMTreeMapModel<AbstractMTreeMapNode> {

    private TableModel originalTableModel;
    /**
     * Boxed so that null can mean unset until the constructor applies the default. It has no field
     * initializer, because an initializer would run after the super constructor and overwrite a
     * value set there.
     */
    private Boolean logoVisible;

    public DefaultCalculatedMTreeMapModel(DataSource dataSource, TableModel originalTableModel, Element root) {
        // The table handed to the superclass is a DefaultCalculatedTableModel over the original
        // table, which getCalculatedTableModel relies on when it casts getTableModel().
        super(dataSource, new DefaultCalculatedTableModel(originalTableModel), root);

        this.originalTableModel = originalTableModel;

        // The field is non-null here only if code run during the super constructor already set it,
        // such as an overridden load reading an Options/Logo element; otherwise the logo defaults
        // to visible.
        if (logoVisible == null) {
            logoVisible = Boolean.TRUE;
        }
    }

    public void load(Element root) {
        // Stays true unless a Configuration/GroupBy element is read, in which case the explicit
        // selection replaces the scheduled group-by update at the end. A root not named TreeMap
        // still gets that update.
        boolean requiresGroupByUpdate = true;

        if (root.getLocalName().equals("TreeMap")) {
            Attribute version = root.getAttribute("version");
            if (version != null) {
                // A missing version attribute is taken as 1.0.0.0.
                new SimpleVersionModel(version.getValue());
            } else {
                new SimpleVersionModel(1, 0, 0, 0);
            }

            Elements rootNodes = root.getChildElements();
            // Sections are applied in document order, and repeated sections apply again, with
            // later values overwriting earlier ones. Calculated columns only exist once their
            // Variables element has been reached, so lookups in an earlier Configuration section
            // cannot find them.
            for (int i = 0; i < rootNodes.size(); i++) {
                Element rootNode = rootNodes.get(i);

                if (rootNode.getLocalName().equals("Options")) {
                    Elements optionNodes = rootNode.getChildElements();
                    for (int j = 0; j < optionNodes.size(); j++) {
                        Element optionNode = optionNodes.get(j);
                        if (optionNode.getLocalName().equals("Logo")) {
                            Attribute visibleAttribute = optionNode.getAttribute("visible");
                            if (visibleAttribute != null) {
                                // Boolean.valueOf yields true only for "true" in any letter case,
                                // so any other text hides the logo.
                                setLogoVisible(Boolean.valueOf(visibleAttribute.getValue()));
                            }
                        }
                    }
                }

                if (rootNode.getLocalName().equals("Variables")) {
                    Elements variableNodes = rootNode.getChildElements();
                    for (int j = 0; j < variableNodes.size(); j++) {
                        Element variableNode = variableNodes.get(j);
                        if (variableNode.getLocalName().equals("Variable")) {
                            // The index is parsed directly with Integer.parseInt, so a missing or
                            // non-numeric index throws NumberFormatException out of load. The
                            // other attributes below are keyed by this index, which therefore must
                            // match the column's position in the current table.
                            int index = Integer.parseInt(variableNode.getAttributeValue("index"));
                            String name = variableNode.getAttributeValue("name");
                            String expressionString = variableNode.getAttributeValue("expression");
                            if (expressionString != null) {
                                // An expression column is added only when no valid variable
                                // matches this index and name, so loading a document whose
                                // calculated column already exists in the table does not add it
                                // twice.
                                TreeMapVariable treeMapVariable = locateVariable(index, name);
                                if (!treeMapVariable.isValid()) {
                                    // The expression is built against the calculated table itself
                                    // and appended to it as a new column, which fires a structure
                                    // change.
                                    getCalculatedTableModel().addColumn(new MExpressionCalculatedColumn(getTableModel(), name, expressionString));
                                }
                            }
                            String pattern = variableNode.getAttributeValue("pattern");
                            if (pattern != null) {
                                // Formatting, aggregation and the popup and label flags are
                                // applied whether or not an expression was given, so a Variable
                                // element can also just restyle an existing source column.
                                setFormatPattern(index, pattern);
                            }
                            String aggregation = variableNode.getAttributeValue("aggregation");
                            if (aggregation != null) {
                                // The per-variable aggregation is resolved with
                                // MAggregationFactory.find, while the Layout section's overall
                                // aggregation is resolved with get.
                                setAggregation(index, MAggregationFactory.getInstance().find(aggregation));
                            }
                            String showPopup = variableNode.getAttributeValue("showPopup");
                            if (showPopup != null) {
                                // Boolean.parseBoolean treats any text other than "true" in any
                                // letter case as false; an absent attribute leaves the current
                                // flag as it is.
                                setShowPopup(getVariable(index), Boolean.parseBoolean(showPopup));
                            }
                            String showLabel = variableNode.getAttributeValue("showLabel");
                            if (showLabel != null) {
                                setShowLabel(getVariable(index), Boolean.parseBoolean(showLabel));
                            }
                            String colorMin = variableNode.getAttributeValue("colorMin");
                            String colorMax = variableNode.getAttributeValue("colorMax");
                            if (colorMin != null && colorMax != null) {
                                double min = Double.parseDouble(colorMin);
                                // The file stores both ends, while the range model takes a start
                                // and an extent. For colorMin 2 and colorMax 10 the call is
                                // setValue(this, 2, 8). Equal or reversed ends give an extent of
                                // zero or less and leave the current range untouched.
                                double extent = Double.parseDouble(colorMax) - min;
                                if (extent > 0) {
                                    getColorRangeModel(index).setValue(this, min, extent);
                                }
                            }
                        }
                    }
                }

                if (rootNode.getLocalName().equals("Configuration")) {
                    Elements configurationNodes = rootNode.getChildElements();
                    for (int j = 0; j < configurationNodes.size(); j++) {
                        Element configurationNode = configurationNodes.get(j);

                        if (configurationNode.getLocalName().equals("GroupBy")) {
                            Elements groupByNodes = configurationNode.getChildElements();
                            // Variables that cannot be located are skipped silently, so the new
                            // selection holds only the valid ones, possibly none.
                            List newGroupByColumns = new ArrayList();
                            for (int k = 0; k < groupByNodes.size(); k++) {
                                Element groupByNode = groupByNodes.get(k);
                                if (groupByNode.getLocalName().equals("Variable")) {
                                    int index = convertIndex(groupByNode.getAttributeValue("index"));
                                    String name = groupByNode.getAttributeValue("name");

                                    TreeMapVariable variable = locateVariable(index, name);
                                    if (variable.isValid()) {
                                        newGroupByColumns.add(variable);
                                    }
                                }
                            }
                            // The selection is replaced even when the list is empty, which clears
                            // any earlier group-by choice.
                            getSettings().getGroupByVariables().setSelectedElements(newGroupByColumns);

                            requiresGroupByUpdate = false;
                        } else if (configurationNode.getLocalName().equals("Size")) {
                            int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            String name = configurationNode.getAttributeValue("variableName");
                            // Single-variable selections pass the located variable through without
                            // the isValid check that the GroupBy and Label lists apply.
                            getSettings().getSizeVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Height")) {
                            int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getHeightVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Color")) {
                            int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getColorVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Label")) {
                            Elements labelNodes = configurationNode.getChildElements();
                            List newLabelColumns = new ArrayList();
                            for (int k = 0; k < labelNodes.size(); k++) {
                                Element labelNode = labelNodes.get(k);
                                if (labelNode.getLocalName().equals("Variable")) {
                                    int index = convertIndex(labelNode.getAttributeValue("index"));
                                    String name = labelNode.getAttributeValue("name");

                                    TreeMapVariable variable = locateVariable(index, name);
                                    if (variable.isValid()) {
                                        newLabelColumns.add(variable);
                                    }
                                }
                            }
                            getSettings().getLabelVariables().setSelectedElements(newLabelColumns);
                        } else if (configurationNode.getLocalName().equals("Background")) {
                            int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getBackgroundVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Colormap")) {
                            String value = configurationNode.getAttributeValue("name");
                            getSettings().getPalette().setSelected(PaletteFactory.get(value));
                        }
                    }
                }

                if (rootNode.getLocalName().equals("Layout")) {
                    Elements layoutNodes = rootNode.getChildElements();
                    for (int j = 0; j < layoutNodes.size(); j++) {
                        Element layoutNode = layoutNodes.get(j);
                        if (layoutNode.getLocalName().equals("Algorithm")) {
                            String value = layoutNode.getAttributeValue("name");
                            // Each layout element chooses a named option through its factory.
                            // Labeling and Rendering also carry optional attributes that are
                            // applied only when present, leaving the current settings otherwise.
                            getSettings().setAlgorithm(MAlgorithmFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Aggregation")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setAggregation(MAggregationFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Scale")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setScale(ScaleFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Nesting")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setNesting(NestingFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Ordering")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setOrdering(OrderingFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Depth")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setDepth(DepthFactory.getInstance().get(value));
                        } else if (layoutNode.getLocalName().equals("Labeling")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setLabeling(LabelingFactory.getInstance().get(value));
                            String labelingFont = layoutNode.getAttributeValue("labelingFont");
                            if (labelingFont != null) {
                                // Font text is decoded with the default labeling font passed as
                                // the fallback; the header font below does the same with the
                                // default header font.
                                Font font = FontHelper.decode(labelingFont, DefaultTreeMapSettings.getDefaultLabelingFont());
                                getSettings().setLabelingFont(font);
                            }
                            String labelForegroundColor = layoutNode.getAttributeValue("labelingForegroundColor");
                            if (labelForegroundColor != null) {
                                getSettings().setLabelingForegroundColor(ColorHelper.parseHTMLColor(labelForegroundColor));
                            }
                            String labelBackgroundColor = layoutNode.getAttributeValue("labelingBackgroundColor");
                            if (labelBackgroundColor != null) {
                                getSettings().setLabelingBackgroundColor(ColorHelper.parseHTMLColor(labelBackgroundColor));
                            }
                            String headerFont = layoutNode.getAttributeValue("headerFont");
                            if (headerFont != null) {
                                Font font = FontHelper.decode(headerFont, DefaultTreeMapSettings.getDefaultHeaderFont());
                                getSettings().setHeaderFont(font);
                            }
                            String headerForegroundColor = layoutNode.getAttributeValue("headerForegroundColor");
                            if (headerForegroundColor != null) {
                                getSettings().setHeaderForegroundColor(ColorHelper.parseHTMLColor(headerForegroundColor));
                            }
                            String headerBackgroundColor = layoutNode.getAttributeValue("headerBackgroundColor");
                            if (headerBackgroundColor != null) {
                                getSettings().setHeaderBackgroundColor(ColorHelper.parseHTMLColor(headerBackgroundColor));
                            }
                        } else if (layoutNode.getLocalName().equals("Rendering")) {
                            String value = layoutNode.getAttributeValue("name");
                            getSettings().setRendering(RenderingFactory.getInstance().get(value));
                            String maximumHeight = layoutNode.getAttributeValue("maximumHeight");
                            if (maximumHeight != null) {
                                // maximumHeight sets only the start of the maximum-height
                                // interval. Like the other numeric attributes here it is parsed
                                // with Double.parseDouble, so malformed text throws
                                // NumberFormatException and leaves every section read before it
                                // already applied.
                                getSettings().getMaximumHeightInterval().setStart(Double.parseDouble(maximumHeight));
                            }
                            String lightSourceHeight = layoutNode.getAttributeValue("lightSourceHeight");
                            if (lightSourceHeight != null) {
                                getSettings().setLightSourceHeight(Double.parseDouble(lightSourceHeight));
                            }
                            String lightSourceAmbient = layoutNode.getAttributeValue("lightSourceAmbient");
                            if (lightSourceAmbient != null) {
                                getSettings().setLightSourceAmbient(Double.parseDouble(lightSourceAmbient));
                            }
                            String lightSourceX = layoutNode.getAttributeValue("lightSourceX");
                            if (lightSourceX != null) {
                                getSettings().setLightSourceX(Double.parseDouble(lightSourceX));
                            }
                            String lightSourceY = layoutNode.getAttributeValue("lightSourceY");
                            if (lightSourceY != null) {
                                getSettings().setLightSourceY(Double.parseDouble(lightSourceY));
                            }
                            String lightSourceZ = layoutNode.getAttributeValue("lightSourceZ");
                            if (lightSourceZ != null) {
                                getSettings().setLightSourceZ(Double.parseDouble(lightSourceZ));
                            }
                            String borderColor = layoutNode.getAttributeValue("borderColor");
                            if (borderColor!= null) {
                                getSettings().setBorderColor(ColorHelper.parseHTMLColor(borderColor));
                            }
                            String borderThickness = layoutNode.getAttributeValue("borderThickness");
                            if (borderThickness!= null) {
                                getSettings().setBorderThickness(Double.parseDouble(borderThickness));
                            }
                        }
                    }
                }
            }

        }

        // Runs after every section, so the group-by update sees the variables and columns set up
        // above.
        if (requiresGroupByUpdate) {
            scheduleUpdateGroupBy();
        }
    }

    public void save(Element root) {
        // The data source writes its own content into the root first, so the elements added below
        // follow it.
        if (dataSource != null) {
            dataSource.save(root);
        }

        Element optionElement = new Element("Options");
        Element logoElement = new Element("Logo");
        // Boolean.toString writes "true" or "false", which Boolean.valueOf in load reads back.
        logoElement.addAttribute(new Attribute("visible", Boolean.toString(logoVisible)));
        optionElement.appendChild(logoElement);
        root.appendChild(optionElement);

        Element variablesElement = new Element("Variables");
        // Iterates the calculated table's columns, calculated ones included. Each position is
        // written as the index so load can match the per-variable attributes back by position and
        // name.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            Element variableNode = new Element("Variable");
            variableNode.addAttribute(new Attribute("index", Integer.toString(i)));
            variableNode.addAttribute(new Attribute("name", tableModel.getColumnName(i)));
            CalculatedColumn calculatedColumn = getCalculatedTableModel().getCalculatedColumnAt(i);
            // Only expression columns get an expression attribute. Columns taken from the original
            // table have none, so load adds nothing for them and only reapplies their attributes.
            if (calculatedColumn instanceof ExpressionCalculatedColumn) {
                ExpressionCalculatedColumn expressionCalculatedColumn = (ExpressionCalculatedColumn) calculatedColumn;
                variableNode.addAttribute(new Attribute("expression", expressionCalculatedColumn.getExpressionString()));
            }
            String formatPattern = getFormatPattern(i);
            if (formatPattern != null) {
                variableNode.addAttribute(new Attribute("pattern", formatPattern));
            }
            // The aggregation is written only when this variable has its own entry in the
            // aggregations map. It uses the aggregation's toString text, which load maps back
            // through MAggregationFactory.find.
            Aggregation aggregation = aggregations.get(getVariable(i));
            if (aggregation != null) {
                variableNode.addAttribute(new Attribute("aggregation", aggregation.toString()));
            }
            variableNode.addAttribute(new Attribute("showPopup", Boolean.toString(getShowPopup(getVariable(i)))));
            variableNode.addAttribute(new Attribute("showLabel", Boolean.toString(getShowLabel(getVariable(i)))));
            // The colour range is saved only for numerical variables, as the start and the start
            // plus the extent. A range with value 2 and extent 8 is written as colorMin 2.0 and
            // colorMax 10.0, which load turns back into the same start and extent.
            if (getVariable(i).isNumerical()) {
                variableNode.addAttribute(new Attribute("colorMin", Double.toString(getColorRangeModel(i).getValue())));
                variableNode.addAttribute(new Attribute("colorMax", Double.toString(getColorRangeModel(i).getValue() + getColorRangeModel(i).getExtent())));
            }
            variablesElement.appendChild(variableNode);
        }
        root.appendChild(variablesElement);

        // The settings' output is appended after Variables, so on load any section it writes is
        // read after the expression columns have been created.
        getSettings().save(root);
    }

    public CalculatedTableModel getCalculatedTableModel() {
        // The cast holds because both the constructor and reload in this class install a
        // DefaultCalculatedTableModel as the table.
        return (CalculatedTableModel) getTableModel();
    }

    public TableModel getOriginalTableModel() {
        return originalTableModel;
    }

    public boolean isLogoVisible() {
        // Unboxes the flag, which the constructor makes non-null.
        return logoVisible;
    }

    public void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
    }

    public void reload(Component parentComponent) {
        try {
            // If the data source load throws, the method leaves before any field is replaced, so
            // the model keeps its previous table. IOException and SQLException are passed to
            // Logging and not rethrown.
            originalTableModel = dataSource.load(parentComponent);
            // The new calculated table starts with only the original columns, so expression
            // columns come back only through the load below. The table and statistics must be
            // replaced before load, since load adds columns to getCalculatedTableModel().
            tableModel = new DefaultCalculatedTableModel(originalTableModel);
            tableStatistics = new TableStatistics(tableModel);

            if (dataSource.getDocument() != null) {
                load(dataSource.getDocument().getRootElement());
            }

            // Scheduled whether or not the document held a GroupBy section, and even when the data
            // source has no document.
            scheduleUpdateGroupBy();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        } catch (SQLException e) {
            Logging.getInstance().process(e);
        }
    }
}
