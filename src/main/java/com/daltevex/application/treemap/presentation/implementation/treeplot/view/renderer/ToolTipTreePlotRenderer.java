/*
 * Paints a tooltip box next to the mouse pointer for the node that probing currently selects. It
 * makes two passes over the model's popup variables. The first sums the preferred heights of the
 * valid values to size a 230-pixel-wide box. The second paints one row per valid variable, with an
 * optional "name: " prefix and a value aligned by type. Nothing is drawn when the pointer is
 * outside the view, no node is probed, or there are no popup variables.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer;

import com.daltevex.application.treemap.presentation.implementation.treeplot.view.TreePlotView;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.swing.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Tool tip renderer.
 *
 * @param <N> node
 */
public class ToolTipTreePlotRenderer<N> implements TreePlotRenderer<N> {

    private final Color backgroundColor;
    private final Color borderColor;

    private final CellRendererPane rendererPane;

    /**
     * Static, so every instance shares the same two labels. Each row sets a label's text before
     * measuring or painting it, so no row reads another row's text.
     */
    private static final JLabel nameLabel = LabelFactory.getInstance().createLabel();
    private static final JLabel valueLabel = new JLabel();

    public ToolTipTreePlotRenderer() {
        this.rendererPane = new CellRendererPane();
        // Alpha 200 of 255 lets the plot show faintly through the box.
        this.backgroundColor = new Color(177, 218, 227, 200);
        this.borderColor = Color.black;
    }

    public void paint(Graphics2D g2d, TreePlotView<N> view, FutureTask task) {
        final MTreeMapModel<N> treeMapModel = view.getModel().getTreeMapModel();
        if (treeMapModel != null) {

            // getMousePosition returns null when the pointer is not over the view, which ends
            // painting here.
            final Point point = view.getMousePosition();
            final N selected = view.getModel().getProbing().getSelected();
            if (point != null && selected != null) {
                int x = point.x;
                int y = point.y;

                view.getRenderedShape(treeMapModel.getCurrentRoot());

                final Font plainFont = view.getModel().getSettings().getLabelingFont();
                List<TreeMapVariable> popupVariables = treeMapModel.getPopupVariables();
                if (popupVariables != null && popupVariables.size() > 0) {

                    valueLabel.setFont(plainFont.deriveFont(Font.BOLD));
                    valueLabel.setForeground(view.getModel().getSettings().getLabelingForegroundColor());
                    valueLabel.setBackground(view.getModel().getSettings().getLabelingBackgroundColor());

                    nameLabel.setFont(plainFont);
                    nameLabel.setForeground(view.getModel().getSettings().getLabelingForegroundColor());
                    nameLabel.setBackground(view.getModel().getSettings().getLabelingBackgroundColor());

                    // The width is fixed, and long values are squeezed into it rather than
                    // widening the box.
                    final int toolTipWidth = 230;

                    int toolTipHeight = 0;

                    // The measuring pass uses the bold value label, so the height matches the rows
                    // painted below.
                    for (TreeMapVariable variable : popupVariables) {
                        if (variable.isValid()) {
                            final String value = treeMapModel.getStringValue(selected, variable);

                            valueLabel.setIcon(null);
                            valueLabel.setText(value);

                            toolTipHeight += valueLabel.getPreferredSize().height;
                        }
                    }

                    // By default the box sits 30 pixels right of and 7 pixels below the pointer.
                    final Rectangle rectangle = new Rectangle(x + 30, y + 7, toolTipWidth, toolTipHeight);

                    // If the box would pass the right edge, it flips to the left of the pointer.
                    // With view width 800 and x 600, 600 > 540, so x becomes 600 − 290 = 310 and
                    // the box ends 60 pixels left of the pointer.
                    if (x > view.getWidth() - 30 - toolTipWidth) {
                        rectangle.x = x - 30 - toolTipWidth - 30;
                    }

                    // The box is pushed up to stay 7 pixels above the bottom edge. With height
                    // 600, box height 80 and y 550, 550 > 513, so y becomes 513.
                    if (y > view.getHeight() - toolTipHeight - 7) {
                        rectangle.y = view.getHeight() - toolTipHeight - 7;
                    }

                    g2d.setColor(backgroundColor);
                    g2d.fill(rectangle);

                    g2d.setColor(borderColor);
                    g2d.draw(rectangle);


                    // The painting pass starts at the box's top and moves down one row height per
                    // valid variable.
                    int yPos = rectangle.y;

                    for (TreeMapVariable variable : popupVariables) {
                        if (variable.isValid()) {
                            final String value = treeMapModel.getStringValue(selected, variable);

                            valueLabel.setIcon(null);
                            valueLabel.setText(value);
                            Dimension preferredSize = valueLabel.getPreferredSize();

                            // A row that would not fit inside the measured height ends the whole
                            // paint, not just that row.
                            if (yPos + preferredSize.height > rectangle.y + rectangle.height) {
                                return;
                            }

                            // The row content is inset 2 pixels on the left and 1 on the right.
                            int leftOffset = rectangle.x + 2;
                            int availableWidth = rectangle.width - 2 - 1;

                            // The model chooses per variable whether its name is printed before
                            // the value.
                            if (treeMapModel.getShowLabel(variable)) {
                                nameLabel.setIcon(null);
                                nameLabel.setText(variable.getName() + ": ");

                                final Dimension nameLabelPreferredSize = nameLabel.getPreferredSize();

                                // If the name and value together are wider than the row, the name
                                // shrinks (never below 0) so the value keeps its full width. For
                                // example, with 227 available, value 150 and name 100, the name gets 77.
                                if (nameLabelPreferredSize.width + preferredSize.width > availableWidth) {
                                    nameLabelPreferredSize.width = Math.max(0, availableWidth - preferredSize.width);
                                }

                                final Rectangle r = new Rectangle(leftOffset, yPos, nameLabelPreferredSize.width, nameLabelPreferredSize.height);
                                rendererPane.paintComponent(g2d, nameLabel, view, r);

                                if (variable.isNumerical()) {
                                    // The value starts right after the name and takes only the
                                    // width that is left.
                                    leftOffset += nameLabelPreferredSize.width;
                                    availableWidth -= nameLabelPreferredSize.width;
                                } else {
                                    leftOffset += nameLabelPreferredSize.width;
                                    availableWidth -= nameLabelPreferredSize.width;
                                }
                            }

                            // Numerical values are right-aligned so their digits line up at the
                            // box's right edge; other values start at the left.
                            if (variable.isNumerical()) {
                                valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                            } else {
                                valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
                            }

                            Rectangle vr = new Rectangle(leftOffset, yPos, availableWidth, preferredSize.height);

                            // CellRendererPane paints the shared label at the given bounds without
                            // adding it to the view's component tree.
                            rendererPane.paintComponent(g2d, valueLabel, view, vr.x, vr.y, vr.width, vr.height);
                            yPos += preferredSize.height;
                        }
                    }
                }
            }
        }
    }
}
