/*
 * Shows a tree's leaves as sized dots in a scatter plot and can outline each inner node by a
 * circle or hull around its points. setModel hooks the view to the model's selection, filter,
 * variable and layout events, then fits the x and y ranges to the data. The two range models drive
 * the two coordinate axes, which map world values to pixels. getScreenShape builds node shapes
 * from the axes and caches them per node; resetScreenShapes clears that cache when an axis,
 * variable, layout or bounding mode changes. Hit tests and rectangle picks use the cached shapes,
 * and the dirty flag tells the renderers to draw again.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view;

import com.daltevex.application.treemap.presentation.implementation.treeplot.model.TreePlotModel;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf.BasicTreePlotUI;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf.SynthTreePlotUI;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf.TreePlotUI;
import com.daltevex.application.treemap.presentation.implementation.treeplot.view.renderer.TreePlotRenderer;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.helper.LookAndFeelHelper;
import com.daltevex.plot.guide.XNumberGuide;
import com.daltevex.plot.guide.YNumberGuide;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisHelper;
import com.daltevex.soom.lens.coordinate.CoordinateAxisListener;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedRangeCoordinateAxisModel;
import com.daltevex.timing.BoundedRangeTimingTarget;
import com.daltevex.timing.TimingHelper;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;

/**
 * Tree Constellation View.
 * <p>
 * Leaf nodes are drawn as points in a 2D scatter plot whose location depends on the selected x-axis and y-axis
 * variables. Non-leaf nodes are outlined according to the selected bounding mode.
 * </p>
 *
 * @param <N> the type of the nodes
 */
public class TreePlotView<N> extends JComponent {
    /**
     * UI class ID for associating the user interface delegate in the UI manager with this view.
     */
    public static final String uiClassID = "MTreePlotUI";

    /**
     * Starts true and is only read back through isShowTiming; the setter repaints so a change
     * shows at once.
     */
    private boolean showTiming = true;
    /**
     * May be null, in which case paint leaves the graphics hints as they are.
     */
    private final RenderingHintsModel renderingHints;
    /**
     * Installed as the component background in the constructor.
     */
    final Color backgroundColor = new Color(220, 220, 220);

    /**
     * Null until setModel is called; getNode and getTreeMapNodes return null while it is unset,
     * and getScreenShape needs it set.
     */
    private TreePlotModel<N> model;
    /**
     * World-coordinate window for the x-axis; xAxis is built on it, so changing its value or
     * extent moves and scales every x position.
     */
    private final MBoundedRangeModel xRange;
    private final MBoundedRangeModel yRange;
    /**
     * Maps between world values and pixel columns, using xRange and the screen width kept in step
     * by the resize listener.
     */
    private final CoordinateAxisModel xAxis;
    private final CoordinateAxisModel yAxis;
    /**
     * Passed back into TimingHelper.getAnimator on each zoom, so the helper gets the animator from
     * the previous zoom.
     */
    private Animator animator;
    /**
     * Adding to this list marks the plot dirty without repainting, while addRenderer on the plain
     * list repaints without touching the dirty flag.
     */
    private final List<TreePlotRenderer> progressiveRenderers;
    private final List<TreePlotRenderer> renderers;
    /**
     * Stored in world coordinates and null when no drag is active; its width and height go
     * negative when the drag runs left or up.
     */
    private Rectangle2D rubberband;

    private boolean dirty = true; // when true, the plot content needs to be rendered again.

    /**
     * Number guides bound to the two axes, so they follow every range change without more wiring
     * here.
     */
    private XNumberGuide xGuide;
    private YNumberGuide yGuide;

    /**
     * Cache of node shapes in screen pixels, valid only for the current axis ranges, sizes,
     * variables and bounding mode.
     */
    private final Map<N, Shape> screenShapes = new HashMap<>();

    /**
     * Constructs a new TreePlotView.
     *
     * @param renderingHints the rendering hints model
     */
    public TreePlotView(RenderingHintsModel renderingHints) {
        this.renderingHints = renderingHints;

        // Chooses and installs the look-and-feel delegate before the rest of the view is set up.
        updateUI();
        progressiveRenderers = new ArrayList<>();
        renderers = new ArrayList<>();

        setBackground(backgroundColor);
        setOpaque(true);

        // The axes take the component's size as it stands now; the resize listener below keeps
        // them in step afterwards.
        Dimension size = getSize();

        // The ranges start with fixed values; setModel replaces their bounds with ones derived
        // from the chosen variables.
        xRange = new SimpleBoundedRangeModel(0.0, 1.0, 0.0, 1.0);
        yRange = new SimpleBoundedRangeModel(0.0, 1.0, 0.0, 1.0);
        xAxis = new OptimizedRangeCoordinateAxisModel(xRange);
        yAxis = new OptimizedRangeCoordinateAxisModel(yRange);
        // Inverts the y-axis so larger world y values map to smaller pixel rows, with values
        // growing upward on screen.
        yAxis.setDeviceCoordinatesInverted(true);
        xAxis.setScreenSize(size.width);
        yAxis.setScreenSize(size.height);

        xGuide = new XNumberGuide(xAxis);
        yGuide = new YNumberGuide(YNumberGuide.Type.Left, yAxis);

        // Cached shapes are in pixels, so any range change on either axis must drop them and force
        // a redraw.
        xAxis.addCoordinateListener(new CoordinateAxisListener() {
            @Override
            public void rangeChanged(CoordinateAxisEvent event) {
                resetScreenShapes();
            }
        });
        yAxis.addCoordinateListener(new CoordinateAxisListener() {
            @Override
            public void rangeChanged(CoordinateAxisEvent event) {
                resetScreenShapes();
            }
        });
        // Field initializers run before this constructor body, so boundingMode is already set
        // here; a mode change alters only inner-node outlines but clears the whole cache.
        boundingMode.addSingleSelectionListener(new SingleSelectionListener<BoundingMode>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<BoundingMode> event) {
                resetScreenShapes();
            }
    });

        // Feeds the new width and height to the axes so world-to-screen mapping fills the resized
        // component.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension newSize = getSize();
                xAxis.setScreenSize(newSize.width);
                yAxis.setScreenSize(newSize.height);
            }
        });
    }

    /**
     * Narrows the accepted delegate type to TreePlotUI, which getUI relies on when it casts.
     */
    public void setUI(TreePlotUI ui) {
        super.setUI(ui);
    }

    /**
     * {@inheritDoc}
     */
    public void updateUI() {
        // Uses a delegate registered under MTreePlotUI when the UI manager has one, otherwise
        // picks the Synth or Basic delegate to match the current look and feel.
        if (UIManager.get(getUIClassID()) != null) {
            setUI((TreePlotUI) UIManager.getUI(this));
        } else {
            if (LookAndFeelHelper.isSynth()) {
                setUI(new SynthTreePlotUI());
            } else {
                setUI(new BasicTreePlotUI());
            }
        }
    }

    /**
     * Returns the ui delegate for this component.
     *
     * @return the <code>TreePlotUI</code> object that
     *         renders this component.
     */
    public TreePlotUI getUI() {
        return (TreePlotUI) ui;
    }

    /**
     * Returns the suffix used to construct the name of the UI delegate
     * for this view ("MTreePlotUI").
     *
     * @return the string "MTreePlotUI"
     * @see JComponent#getUIClassID
     */
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * Returns whether timing information should be displayed.
     *
     * @return true if the timings should be shown otherwise false
     */
    public boolean isShowTiming() {
        return showTiming;
    }

    /**
     * Sets if timing information should be displayed or not.
     *
     * @param showTiming true if timings should be shown, otherwise false
     */
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics graphics) {
        // Hints are set before super.paint so that the delegate and children draw with them.
        Graphics2D g = (Graphics2D) graphics;
        if (renderingHints != null) {
            g.setRenderingHints(renderingHints.getRenderingHints());
        }

        super.paint(g);
    }

    /**
     * Sets the tree constellation model for this view.
     *
     * @param model the tree constellation data model
     * @see #getModel
     */
    public void setModel(TreePlotModel<N> model) {
        // Detaches from the previous model so its selection, filter, variable and tree map events no
        // longer reach this view.
        if (this.model != null) {
            this.model.getTreeMapModel().removeListener(treeMapListener);
            this.model.getSelection().removeSelectionListener(selectionListener);
            this.model.getProbing().removeSelectionListener(selectionListener);
            this.model.getHighlighting().removeSelectionListener(selectionListener);
            this.model.getFilter().removeFilterListener(filterListener);
            this.model.getSearch().removeFilterListener(filterListener);
            this.model.getXVariable().removeSingleSelectionListener(xVariableListener);
            this.model.getYVariable().removeSingleSelectionListener(yVariableListener);
            this.model.getTreeMapModel().getSettings().getSizeVariable().removeSingleSelectionListener(variableListener);
            this.model.getTreeMapModel().getSettings().getColorVariable().removeSingleSelectionListener(variableListener);
        }

        // The new model must be non-null, as every registration below dereferences it.
        this.model = model;
        model.getTreeMapModel().addListener(treeMapListener);
        model.getSelection().addSelectionListener(selectionListener);
        model.getProbing().addSelectionListener(selectionListener);
        model.getHighlighting().addSelectionListener(selectionListener);
        model.getFilter().addFilterListener(filterListener);
        model.getSearch().addFilterListener(filterListener);
        model.getXVariable().addSingleSelectionListener(xVariableListener);
        model.getYVariable().addSingleSelectionListener(yVariableListener);
        model.getTreeMapModel().getSettings().getSizeVariable().addSingleSelectionListener(variableListener);
        model.getTreeMapModel().getSettings().getColorVariable().addSingleSelectionListener(variableListener);

        // Refits both axis ranges to the new model's x and y variables; if a variable has no
        // numeric bounds that range keeps its old values.
        updateXRange();
        updateYRange();
    }

    /**
     * Returns the current tree constellation model for the view.
     *
     * @return the tree constellation model
     * @see #setModel
     */
    public TreePlotModel<N> getModel() {
        return model;
    }

    /**
     * Returns the range model for the x-axis.
     *
     * @return the range model for the x-axis
     */
    public MBoundedRangeModel getXRangeModel() {
        return xRange;
    }

    /**
     * Returns the range model for the y-axis.
     *
     * @return the range model for the y-axis
     */
    public MBoundedRangeModel getYRangeModel() {
        return yRange;
    }

    /**
     * Returns the x-axis model.
     *
     * @return the x-axis model
     */
    public CoordinateAxisModel getXCoordinateAxis() {
        return xAxis;
    }

    /**
     * Returns the y-axis model.
     *
     * @return the y-axis model
     */
    public CoordinateAxisModel getYCoordinateAxis() {
        return yAxis;
    }

    /**
     * Moves both ranges to the given world windows, either at once or over 700 milliseconds.
     */
    public void zoom(boolean animate, double startX, double endX, double startY, double endY) {
        // Duration 0 asks for no animation; whenever the helper returns no animator, the else
        // branch sets the ranges directly.
        animator = TimingHelper.getAnimator(animator, animate ? 700 : 0, true);
        if (animator != null) {
            // Both targets are added before start so the x and y windows move together in one
            // animation.
            animator.addTarget(new BoundedRangeTimingTarget(getXRangeModel(), startX, endX));
            animator.addTarget(new BoundedRangeTimingTarget(getYRangeModel(), startY, endY));
        } else {
            // Each range starts at the start value with an extent of end minus start, so startX 2
            // and endX 5 give value 2 and extent 3.
            getXRangeModel().setValue(this, startX, endX - startX);
            getYRangeModel().setValue(this, startY, endY - startY);
        }

        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Progressive renderers are only flagged through dirty here; the new one draws at the next
     * paint that honours the flag.
     */
    public void addProgressiveRenderer(TreePlotRenderer renderer) {
        progressiveRenderers.add(renderer);
        setDirty(true);
    }

    public void addRenderer(TreePlotRenderer renderer) {
        renderers.add(renderer);
        repaint();
    }

    /**
     * This class only ever sets the flag to true; clearing it is left to callers through this
     * setter.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Single place where cached shapes are dropped; called by the axis and bounding-mode
     * listeners, layout changes and axis-variable changes, and it also sets dirty and repaints.
     */
    void resetScreenShapes() {
        dirty = true;
        screenShapes.clear();
        repaint();
    }

    public XNumberGuide getXGuide() {
        return xGuide;
    }

    public YNumberGuide getYGuide() {
        return yGuide;
    }

    /**
     * Fits the x range to the selected variable's data plus five percent on each side; min 10 and
     * max 30 give delta 1, so bounds 9 to 31 with value 9 and extent 22.
     */
    private void updateXRange() {
        Double min = model.getNumericMin(model.getXVariable().getSelected());
        Double max = model.getNumericMax(model.getXVariable().getSelected());
        // When the variable has no numeric bounds, the range and dirty flag are left unchanged.
        if (min != null && max != null) {
            double delta = 0.05 * (max - min);
            min -= delta;
            max += delta;

            // Bounds are set before the value so the full padded window fits inside them, showing
            // the whole data set unzoomed.
            xRange.setMinMax(this, min, max);
            xRange.setValue(this, min, max - min);
            setDirty(true);
        }
    }

    /**
     * Same padding as updateXRange, applied to the y variable and yRange.
     */
    private void updateYRange() {
        Double min = model.getNumericMin(model.getYVariable().getSelected());
        Double max = model.getNumericMax(model.getYVariable().getSelected());
        if (min != null && max != null) {
            double delta = 0.05 * (max - min);
            min -= delta;
            max += delta;

            yRange.setMinMax(this, min, max);
            yRange.setValue(this, min, max - min);
            setDirty(true);
        }
    }

    /**
     * Full span divided by visible extent per axis, taking the smaller; x span 22 with extent 11
     * gives 2, y span 22 with extent 22 gives 1, so the result is 1.
     */
    public float getZoomFactor() {
        return Math.min((float) ((xRange.getMaximum() - xRange.getMinimum()) / xRange.getExtent()),
                (float) ((yRange.getMaximum() - yRange.getMinimum()) / yRange.getExtent()));
    }

    /**
     * Only layout changes clear the shape cache; other tree map events are ignored.
     */
    private final TreeMapListener treeMapListener = new TreeMapListener() {
        public void treeMapChanged(TreeMapEvent event) {
            if (event.isLayoutChanged()) {
                resetScreenShapes();
            }
        }
    };
    /**
     * Selection, probing and highlighting do not move shapes, so only a repaint within 10
     * milliseconds is asked for.
     */
    private final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        public void selectionChanged(SelectionEvent<N> event) {
            repaint(10);
        }
    };
    /**
     * Filter and search changes keep the cached shapes and only ask for a repaint within 10
     * milliseconds.
     */
    private final FilterListener<N> filterListener = new FilterListener<N>() {
        public void filterChanged(FilterEvent event) {
            repaint(10);
        }
    };
    private final SingleSelectionListener<TreeMapVariable> xVariableListener = new SingleSelectionListener<TreeMapVariable>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<TreeMapVariable> event) {
            // Refits the x range when the x variable changes, which by itself clears shapes
            // through the axis listener only if the range actually changes.
            updateXRange();
            // Points move even when the range stays the same, so the cached shapes go as well.
            resetScreenShapes();
        }
    };
    /**
     * Same steps as the x-variable listener, for the y variable.
     */
    private final SingleSelectionListener<TreeMapVariable> yVariableListener = new SingleSelectionListener<TreeMapVariable>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<TreeMapVariable> event) {
            updateYRange();
            resetScreenShapes();
        }
    };
    /**
     * Size or color variable changes set dirty without clearing cached shapes or repainting.
     */
    private final SingleSelectionListener<TreeMapVariable> variableListener = new SingleSelectionListener<TreeMapVariable>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<TreeMapVariable> event) {
            setDirty(true);
        }
    };

    /**
     * Selects how inner nodes are outlined; toString supplies the display label for each mode.
     */
    public enum BoundingMode {
        None {
            public String toString() {
                return "None";
            }
        },
        /**
         * Minimal enclosing circle of the node's data points.
         */
        MEC {
            public String toString() {
                return "Minimal Enclosing Circle";
            }
        },
        /**
         * Convex hull of the node's data points.
         */
        CH {
            public String toString() {
                return "Convex Hull";
            }
        }
    }

    /**
     * Starts at None, so inner nodes have no outline until another mode is selected.
     */
    private MutableSingleSelection<BoundingMode> boundingMode = new SimpleSingleSelection<BoundingMode>(BoundingMode.None);

    /**
     * Returns the cached shape, or builds it from the selected x and y variables and stores it;
     * null means the node is not drawn or hit at present.
     */
    public Shape getScreenShape(N node) {
        Shape shape = screenShapes.get(node);
        if (shape == null) {
            TreeMapVariable xVariable = model.getXVariable().getSelected();
            TreeMapVariable yVariable = model.getYVariable().getSelected();

            // Both variables must be set, valid, and numerical or temporal, or no node gets a
            // shape.
            if (xVariable == null || yVariable == null || !xVariable.isValid() || !xVariable.isNumerical() && !xVariable.isTemporal() || !yVariable.isValid() || !yVariable.isNumerical() && !yVariable.isTemporal()) {
                shape = null;
            } else {
                if (model.getTreeMapModel().isLeaf(node)) {
                    // Leaves are placed by their row's x and y values; dates count as their
                    // millisecond time, and any other value type leaves the leaf without a shape.
                    Object x = xVariable.getValue(model.getTreeMapModel().getRow(node));
                    Object y = yVariable.getValue(model.getTreeMapModel().getRow(node));

                    Number xNumber;
                    if (x instanceof Number) {
                        xNumber = (Number) x;
                    } else if (x instanceof Date) {
                        xNumber = ((Date) x).getTime();
                    } else {
                        xNumber = null;
                    }
                    Number yNumber;
                    if (y instanceof Number) {
                        yNumber = (Number) y;
                    } else if (y instanceof Date) {
                        yNumber = ((Date) y).getTime();
                    } else {
                        yNumber = null;
                    }

                    if (xNumber != null && yNumber != null) {
                        int xp = xAxis.worldToScreen(xNumber.doubleValue());
                        int yp = yAxis.worldToScreen(yNumber.doubleValue());
                        Rectangle rect;

                        // Leaf size scales with the size variable between its data min and max,
                        // times the zoom factor, at least 5 pixels.
                        TreeMapVariable sizeVariable = model.getTreeMapModel().getSettings().getSizeVariable().getSelected();
                        if (sizeVariable.isValid()) {
                            Number number = (Number) sizeVariable.getValue(model.getTreeMapModel().getRow(node));
                            if (number != null) {
                                double min = model.getNumericMin(sizeVariable);
                                double delta = model.getNumericMax(sizeVariable) - min;
                                if (delta > 0) {
                                    // With a size range of 0 to 100 and a value of 40, percentage
                                    // is 0.4 and zoom 1 gives 25 times 0.4, which is 10 pixels;
                                    // zoom 2 gives 20, and a value of 10 gives 2.5, cast to 2 and
                                    // raised to 5.
                                    double percentage = (number.doubleValue() - min) / delta;
                                    int width = Math.max(5, (int) (25 * percentage * getZoomFactor()));
                                    int height = Math.max(5, (int) (25 * percentage * getZoomFactor()));

                                    rect = new Rectangle(xp - width / 2, yp - width / 2, width, height);
                                } else {
                                    // A zero size span, a null size value or an invalid size
                                    // variable all fall back to a 7 by 7 box centred on the point,
                                    // from xp minus 3 to xp plus 3.
                                    rect = new Rectangle(xp - 3, yp - 3, 7, 7);
                                }
                            } else {
                                rect = new Rectangle(xp - 3, yp - 3, 7, 7);
                            }
                        } else {
                            rect = new Rectangle(xp - 3, yp - 3, 7, 7);
                        }
                        shape = rect != null ? new Ellipse2D.Float(rect.x, rect.y, rect.width, rect.height) : null;
                    } else {
                        shape = null;
                    }
                } else {
                    // Inner nodes get an outline according to the bounding mode; None yields no
                    // shape, so such nodes are never hit by getNode.
                    switch (boundingMode.getSelected()) {
                        case None:
                            shape = null;
                            break;
                        case MEC:
                            // Nodes must be AbstractMTreeMapNode. The circle is an axis-aligned
                            // ellipse in world coordinates, so its bounding box corners are mapped
                            // to the screen.
                            Ellipse2D worldCircle = ((AbstractMTreeMapNode) node).getMEC(xVariable, yVariable);
                            if (worldCircle != null) {
                                double worldMinX = worldCircle.getMinX();
                                double worldMaxX = worldCircle.getMaxX();
                                double worldMinY = worldCircle.getMinY();
                                double worldMaxY = worldCircle.getMaxY();

                                int minX = getXCoordinateAxis().worldToScreen(worldMinX);
                                int minY = getYCoordinateAxis().worldToScreen(worldMinY);
                                int maxX = getXCoordinateAxis().worldToScreen(worldMaxX);
                                int maxY = getYCoordinateAxis().worldToScreen(worldMaxY);

                                // the y axis is inverted, so the world maximum is the screen top
                                shape = new Ellipse2D.Float(minX, maxY, maxX - minX, minY - maxY);
                            } else {
                                shape = null;
                            }
                            break;
                        case CH: {
                            // Nodes must be AbstractMTreeMapNode; the world hull is mapped through
                            // the combined transform of both axes, which keeps the inverted
                            // y-axis.
                            shape = ((AbstractMTreeMapNode) node).getCH(xVariable, yVariable).createTransformedShape(CoordinateAxisHelper.worldToScreen(xAxis, yAxis));
                            break;
                        }
                        default:
                            shape = null;
                    }
                }
            }

            // The result is cached even when null, and stays until resetScreenShapes clears the
            // map.
            screenShapes.put(node, shape);
        }
        return shape;
    }

    /**
     * Gives the same shape as getScreenShape, so drawn and hit-tested outlines match.
     */
    public Shape getRenderedShape(N node) {
        return getScreenShape(node);
    }

    /**
     * Integer bounds of the node's screen shape, or null when the node has no shape.
     */
    public Rectangle getScreenBounds(N node) {
        Shape shape = getScreenShape(node);
        return shape != null ? shape.getBounds() : null;
    }

    /**
     * Returns the node at the specified location, or null if no node is at the location.
     *
     * @param location the point in the screen coordinates
     * @return the node at the screen coordinates or null if none available
     */
    public N getNode(Point location) {
        if (model == null || location == null) {
            return null;
        }

        // Both passes walk the subtree depth first from the current root and return the first
        // match in that order.
        N root = model.getCurrentRoot();
        if (root != null) {
            // leaves take precedence over the outlines of their parents
            for (N node : model.getTreeMapModel().depthFirstIterator(root)) {
                if (model.getTreeMapModel().isLeaf(node)) {
                    Shape shape = getScreenShape(node);
                    if (shape != null && shape.contains(location.getX(), location.getY())) {
                        return node;
                    }
                }
            }
            for (N node : model.getTreeMapModel().depthFirstIterator(root)) {
                if (!model.getTreeMapModel().isLeaf(node)) {
                    Shape shape = getScreenShape(node);
                    if (shape != null && shape.contains(location.getX(), location.getY())) {
                        return node;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects every leaf under the current root whose screen shape intersects the rectangle;
     * returns null without a model or rectangle, and an empty list when nothing matches.
     */
    public List<N> getTreeMapNodes(Rectangle rectangle) {
        if (model == null || rectangle == null) {
            return null;
        }

        List<N> nodes = new ArrayList<N>();
        N root = model.getTreeMapModel().getCurrentRoot();

        // The root is tested apart from the recursion because collectLeaves only looks at
        // children.
        Shape shape = getScreenShape(root);
        if (shape != null && shape.intersects(rectangle)) {
            if (model.getTreeMapModel().isLeaf(root)) {
                nodes.add(root);
            }
        }

        collectLeaves(root, rectangle, nodes);

        return nodes;
    }

    /**
     * Walks every child recursively, adding intersecting leaves; inner nodes are never added and
     * do not limit the descent, even when their own shape misses the rectangle.
     */
    private N collectLeaves(N parent, Rectangle rectangle, List<N> nodes) {
        for (N node : model.getTreeMapModel().getChildren(parent)) {
            Shape shape = getScreenShape(node);
            if (shape != null && shape.intersects(rectangle)) {
                if (model.getTreeMapModel().isLeaf(node)) {
                    nodes.add(node);
                }
            }
            collectLeaves(node, rectangle, nodes);
        }
        return parent;
    }

    /**
     * The anchor is stored in world coordinates, so the band stays on the same data when the view
     * zooms or pans.
     */
    public void startRubberband(int x, int y) {
        double worldX = getXCoordinateAxis().screenToWorld(x);
        double worldY = getYCoordinateAxis().screenToWorld(y);

        rubberband = new Rectangle2D.Double(worldX, worldY, 0, 0);
        repaint();
    }

    public void stretchRubberband(int x, int y) {
        if (rubberband != null) {
            double worldX = getXCoordinateAxis().screenToWorld(x);
            double worldY = getYCoordinateAxis().screenToWorld(y);

            // Keeps the anchor and sets the size to the offset of the new point, which is negative
            // when dragging left or downward in world terms.
            rubberband.setRect(rubberband.getX(), rubberband.getY(), worldX - rubberband.getX(), worldY - rubberband.getY());
            repaint();
        }
    }

    /**
     * Clears the band and repaints only when one was active, so repeated calls do nothing.
     */
    public void stopRubberband() {
        if (rubberband != null) {
            rubberband = null;

            repaint();
        }
    }

    public Rectangle2D getRubberband() {
        return rubberband;
    }

    /**
     * Maps the world band to pixels and swaps corners where needed, since drags can run backward
     * and the inverted y-axis turns world min into the larger row.
     */
    public Rectangle getRubberbandScreen() {
        if (rubberband != null) {
            int minX = getXCoordinateAxis().worldToScreen(rubberband.getMinX());
            int minY = getYCoordinateAxis().worldToScreen(rubberband.getMinY());
            int maxX = getXCoordinateAxis().worldToScreen(rubberband.getMaxX());
            int maxY = getYCoordinateAxis().worldToScreen(rubberband.getMaxY());

            if (minX > maxX) {
                int t = minX;
                minX = maxX;
                maxX = t;
            }
            if (minY > maxY) {
                int t = minY;
                minY = maxY;
                maxY = t;
            }

            return new Rectangle(minX, minY, maxX - minX, maxY - minY);
        } else {
            return null;
        }
    }

    /**
     * The live selection object; changing its value clears cached shapes through the constructor's
     * listener.
     */
    public MutableSingleSelection<BoundingMode> getBoundingMode() {
        return boundingMode;
    }

    /**
     * Returns the list itself, so adding through it skips the setDirty call that
     * addProgressiveRenderer makes.
     */
    public List<TreePlotRenderer> getProgressiveRenderers() {
        return progressiveRenderers;
    }

    /**
     * Returns the list itself, so adding through it skips the repaint that addRenderer requests.
     */
    public List<TreePlotRenderer> getRenderers() {
        return renderers;
    }
}
