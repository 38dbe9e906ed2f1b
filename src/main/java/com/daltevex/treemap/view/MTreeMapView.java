/*
 * Draws a tree map model as a Swing component and maps view points back to nodes. paintComponent
 * fills the background, then paints cells recursively on a Graphics copy carrying the zoom
 * transform from getTransform. Labels, the highlight, selection and probe outlines and the probe
 * popup are then painted in view pixels, with shapes transformed by the same zoom. Listeners on
 * the model, its selections and filters, the rendering hints and both range models trigger
 * repaints, and resizing pushes the component size into the model. All text goes through one
 * shared JLabel stamped by a CellRendererPane, so each use resets that label's properties.
 */
package com.daltevex.treemap.view;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Paints a tree map model: cells down to the selected depth, flat or cushioned, with headers,
 * labels, borders, dimmed filter and search results, selection and probing outlines, and a popup
 * for the probed node. The x and y range models (fractions 0..1 of the layout) zoom the view.
 */
public class MTreeMapView extends JComponent {

    /**
     * Translucent white, alpha 170 of 255, laid over cells hidden by the filter or the search.
     */
    private static final Color DIM = new Color(255, 255, 255, 170);
    private static final Color SELECTED = new Color(255, 200, 0);
    private static final Color HIGHLIGHTED = Color.CYAN;
    private static final Color PROBED = Color.RED;

    /**
     * Read by getTransform as a start value and an extent, both fractions of the model's width or
     * height.
     */
    private final MBoundedRangeModel xRange = new SimpleBoundedRangeModel(0, 1, 0, 1);
    private final MBoundedRangeModel yRange = new SimpleBoundedRangeModel(0, 1, 0, 1);
    private final CellRendererPane rendererPane = new CellRendererPane();
    /**
     * Shared by stamp and paintPopup: paintPopup makes it opaque and bordered, so stamp resets
     * both before each use.
     */
    private final JLabel label = LabelFactory.getInstance().createLabel();
    private MTreeMapModel<AbstractMTreeMapNode> model;
    private RenderingHintsModel renderingHints;
    private boolean showTiming;

    /**
     * The listeners are kept in fields so that setModel can remove the very instances it added.
     */
    private final TreeMapListener treeMapListener = new TreeMapListener() {
        public void treeMapChanged(TreeMapEvent event) {
            repaint();
        }
    };
    private final SelectionListener<AbstractMTreeMapNode> selectionListener = new SelectionListener<AbstractMTreeMapNode>() {
        public void selectionChanged(SelectionEvent<AbstractMTreeMapNode> event) {
            // The 10 ms delay lets several selection or filter events coalesce into one repaint.
            repaint(10);
        }
    };
    private final FilterListener<AbstractMTreeMapNode> filterListener = new FilterListener<AbstractMTreeMapNode>() {
        public void filterChanged(FilterEvent event) {
            repaint(10);
        }
    };
    private final ChangeListener hintsListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            repaint();
        }
    };

    public MTreeMapView() {
        setOpaque(true);
        setBackground(Color.WHITE);
        // The renderer pane must be a child of this component for its rubber-stamp painting to
        // work.
        add(rendererPane);
        final IntervalListener rangeListener = new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                repaint();
            }
        };
        xRange.addIntervalListener(rangeListener);
        yRange.addIntervalListener(rangeListener);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Zero sizes are skipped, so the model keeps its last real dimension while the
                // component is hidden.
                if (model != null && getWidth() > 0 && getHeight() > 0) {
                    model.setDimension(getSize());
                }
            }
        });
    }

    /** Shows the model, detaching from the previous one. */
    @SuppressWarnings("unchecked")
    public void setModel(MTreeMapModel model) {
        // Detaches from the old model first, so its events no longer repaint this view.
        if (this.model != null) {
            this.model.removeListener(treeMapListener);
            this.model.getProbing().removeSelectionListener(selectionListener);
            this.model.getSelection().removeSelectionListener(selectionListener);
            this.model.getHighlighting().removeSelectionListener(selectionListener);
            this.model.getFilter().removeFilterListener(filterListener);
            this.model.getSearch().removeFilterListener(filterListener);
        }
        this.model = model;
        if (model != null) {
            this.model.addListener(treeMapListener);
            this.model.getProbing().addSelectionListener(selectionListener);
            this.model.getSelection().addSelectionListener(selectionListener);
            this.model.getHighlighting().addSelectionListener(selectionListener);
            this.model.getFilter().addFilterListener(filterListener);
            this.model.getSearch().addFilterListener(filterListener);
            // If the component has no size yet, componentResized sets the dimension once it is
            // laid out.
            if (getWidth() > 0 && getHeight() > 0) {
                model.setDimension(getSize());
            }
        }
        repaint();
    }

    /** Applies these hints when painting and repaints when they change. */
    public void setRenderingHintsModel(RenderingHintsModel renderingHints) {
        if (this.renderingHints != null) {
            this.renderingHints.removeChangeListener(hintsListener);
        }
        this.renderingHints = renderingHints;
        if (renderingHints != null) {
            renderingHints.addChangeListener(hintsListener);
        }
        repaint();
    }

    /** Shows the paint time in the lower left corner. */
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        repaint();
    }

    /** The visible horizontal part of the layout, as a fraction 0..1. */
    public MBoundedRangeModel getXRangeModel() {
        return xRange;
    }

    /** The visible vertical part of the layout, as a fraction 0..1. */
    public MBoundedRangeModel getYRangeModel() {
        return yRange;
    }

    @Override
    public void paint(Graphics g) {
        // The hints are set before super.paint, so the Graphics copies made in paintComponent
        // inherit them.
        if (renderingHints != null) {
            ((Graphics2D) g).setRenderingHints(renderingHints.getRenderingHints());
        }
        super.paint(g);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        final long start = System.currentTimeMillis();
        // Works on a copy so the transforms, clips and strokes set below do not leak into the
        // caller's Graphics.
        final Graphics2D g = (Graphics2D) graphics.create();
        final Dimension size = getPaintSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        final AbstractMTreeMapNode current = model == null ? null : model.getCurrentRoot();
        if (current != null) {
            final AffineTransform zoom = getTransform();
            // Only cells are drawn under the zoom, so their borders scale with it. Text and
            // outlines are drawn later in view pixels, so fonts and outline widths stay constant
            // while zooming.
            final Graphics2D cells = (Graphics2D) g.create();
            cells.transform(zoom);
            paintCells(cells, current, 0);
            cells.dispose();
            paintTexts(g, zoom, current, 0);
            // Drawing order puts the selection over the highlight and the probe outline and popup
            // on top of everything.
            for (AbstractMTreeMapNode n : model.getHighlighting()) {
                outline(g, zoom, n, HIGHLIGHTED, 2);
            }
            for (AbstractMTreeMapNode n : model.getSelection()) {
                outline(g, zoom, n, SELECTED, 3);
            }
            final AbstractMTreeMapNode probed = model.getProbing().getSelected();
            if (probed != null) {
                outline(g, zoom, probed, PROBED, 2);
                paintPopup(g, zoom, probed, size);
            }
        }
        if (showTiming) {
            g.setColor(Color.RED);
            g.drawString((System.currentTimeMillis() - start) + " milliseconds", 5, size.height - 5);
        }
        g.dispose();
    }

    /** The component size, or the model's size while the component has none (off-screen export). */
    private Dimension getPaintSize() {
        // Used during off-screen export, where the component has no size but the model has one.
        if ((getWidth() <= 0 || getHeight() <= 0) && model != null) {
            return model.getDimension();
        }
        return getSize();
    }

    /**
     * Maps model pixels to view pixels through the x and y windows. The y window counts from the
     * bottom, as the vertical range slider beside the view does.
     */
    private AffineTransform getTransform() {
        final Dimension d = model.getDimension();
        final Dimension size = getPaintSize();
        final AffineTransform t = new AffineTransform();
        // The scale fits the visible window of the model to the view. For a model 1000 wide, a
        // view 500 wide and an x extent of 0.5, the scale is 500 / 500 = 1. An x value of 0.25
        // then shifts by -250, so model x 250..750 fills the view.
        t.scale(size.width / (d.width * xRange.getExtent()), size.height / (d.height * yRange.getExtent()));
        // With y value 0.5 and extent 0.25, the window's top lies at 1 - 0.5 - 0.25 = 0.25 of the
        // model height from the top.
        t.translate(-xRange.getValue() * d.width, -(1 - yRange.getValue() - yRange.getExtent()) * d.height);
        return t;
    }

    private boolean isDisplayed(AbstractMTreeMapNode node, int level) {
        final Shape s = model.getShape(node);
        // The root level 0 is always shown; deeper levels depend on the depth setting, and shapes
        // with empty bounds are skipped.
        return s != null && (level == 0 || model.getSettings().getDepth().display(level))
                && model.getBounds(node).getWidth() > 0 && model.getBounds(node).getHeight() > 0;
    }

    /** True when the node is filled as a cell: a leaf, or a group whose children are not shown. */
    private boolean isCell(AbstractMTreeMapNode node, int level) {
        // A group counts as a cell when the depth setting hides the level below it.
        return node.isLeaf() || !model.getSettings().getDepth().display(level + 1);
    }

    /**
     * Paints in model coordinates. A group's header background goes down first and its children
     * paint over it; the dimming and the border come after the children, so they cover the whole
     * group.
     */
    private void paintCells(Graphics2D g, AbstractMTreeMapNode node, int level) {
        if (!isDisplayed(node, level)) {
            return;
        }
        final TreeMapSettings settings = model.getSettings();
        final Shape shape = model.getShape(node);
        if (isCell(node, level)) {
            // The Graphics still carries the zoom; the cushion rendering reads that transform to
            // shade in device pixels.
            settings.getRendering().paint(g, shape, model.getColor(node), height(node), settings);
            final TreeMapVariable background = settings.getBackgroundVariable().getSelected();
            // Only leaves whose background variable holds an Image get a picture, stretched over
            // the shape's bounds.
            if (node.isLeaf() && background != null && background.getValue(node.getRow()) instanceof Image) {
                final Rectangle r = shape.getBounds();
                g.drawImage((Image) background.getValue(node.getRow()), r.x, r.y, r.width, r.height, null);
            }
        } else {
            // The root gets neither a header fill nor, below, a border.
            if (!model.isRoot(node)) {
                g.setColor(settings.getHeaderBackgroundColor());
                g.fill(shape);
            }
            for (AbstractMTreeMapNode child : model.getChildren(node)) {
                paintCells(g, child, level + 1);
            }
        }
        if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
            g.setColor(DIM);
            g.fill(shape);
        }
        if (settings.getBorderThickness() > 0 && !model.isRoot(node)) {
            g.setColor(settings.getBorderColor());
            // The stroke width is in model units, so borders thicken as the view zooms in.
            g.setStroke(new BasicStroke((float) settings.getBorderThickness()));
            g.draw(shape);
        }
    }

    /** The relief of a leaf from the height variable, 0..1; 1 without one. */
    private double height(AbstractMTreeMapNode node) {
        final TreeMapVariable v = model.getSettings().getHeightVariable().getSelected();
        final Double min = model.getNumericMin(v);
        final Double max = model.getNumericMax(v);
        // Groups, a missing or degenerate min..max range and non-numeric values all give full
        // relief 1.
        if (!node.isLeaf() || min == null || max == null || max <= min || !(v.getValue(node.getRow()) instanceof Number)) {
            return 1;
        }
        final double d = ((Number) v.getValue(node.getRow())).doubleValue();
        // The value is normalised to the variable's range: min 10, max 30 and value 25 give 0.75.
        // Values outside the range are clamped to 0..1.
        return Math.max(0, Math.min(1, (d - min) / (max - min)));
    }

    /**
     * Walks the same nodes as paintCells, but draws in view pixels, with bounds mapped through the
     * zoom.
     */
    private void paintTexts(Graphics2D g, AffineTransform zoom, AbstractMTreeMapNode node, int level) {
        if (!isDisplayed(node, level)) {
            return;
        }
        final TreeMapSettings settings = model.getSettings();
        final Rectangle r = zoom.createTransformedShape(model.getBounds(node)).getBounds();
        if (isCell(node, level)) {
            if (settings.getLabeling().isLeafLabeled()) {
                stamp(g, node.getLabelName(), settings.getLabelingFont(), settings.getLabelingForegroundColor(), SwingConstants.CENTER, r);
            }
            return;
        }
        // Header names are drawn only for non-root groups, and only when the nesting leaves a
        // header.
        if (!model.isRoot(node) && settings.getLabeling().isHeaderLabeled() && settings.getNesting().hasHeader()) {
            // The header band is one header-font line tall, cut down to the cell's height when the
            // cell is shorter.
            final int h = g.getFontMetrics(settings.getHeaderFont()).getHeight();
            final Shape s = model.getShape(node);
            if (s instanceof Rectangle2D) {
                // The band is inset 2 pixels on each side.
                stamp(g, node.getLabelName(), settings.getHeaderFont(), settings.getHeaderForegroundColor(), SwingConstants.LEADING,
                        new Rectangle(r.x + 2, r.y, r.width - 4, Math.min(h, r.height)));
            } else {
                // A polygon (Voronoi) has no band at the top of its bounds: the name goes centred
                // on the mean of its corners, which lies inside a convex cell.
                final Point2D c = zoom.transform(mean(s), null);
                // The box is as wide as the cell's bounds and one line tall, centred on the
                // transformed mean point.
                stamp(g, node.getLabelName(), settings.getHeaderFont(), settings.getHeaderForegroundColor(), SwingConstants.CENTER,
                        new Rectangle((int) c.getX() - r.width / 2, (int) c.getY() - h / 2, r.width, h));
            }
        }
        for (AbstractMTreeMapNode child : model.getChildren(node)) {
            paintTexts(g, zoom, child, level + 1);
        }
    }

    /** The mean of a shape's path points. */
    private static Point2D mean(Shape shape) {
        // Six slots hold any segment type. Only the first coordinate pair of each segment is
        // summed, which for a straight-edged polygon is one corner per segment.
        final double[] p = new double[6];
        double x = 0;
        double y = 0;
        int n = 0;
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            if (i.currentSegment(p) != PathIterator.SEG_CLOSE) {
                x += p[0];
                y += p[1];
                n++;
            }
        }
        // Dividing by at least 1 makes an empty path yield (0, 0) rather than NaN.
        return new Point2D.Double(x / Math.max(1, n), y / Math.max(1, n));
    }

    /** Paints one line of text through the shared label, shortened to fit. */
    private void stamp(Graphics2D g, String text, Font font, Color color, int alignment, Rectangle r) {
        // Text is skipped when the box is under 4 pixels wide or shorter than one line of the
        // font, so no half-height line is drawn.
        if (text == null || text.length() == 0 || r.width < 4 || r.height < g.getFontMetrics(font).getHeight()) {
            return;
        }
        // These are reset because paintPopup leaves other values on the shared label.
        label.setOpaque(false);
        label.setBorder(null);
        label.setFont(font);
        label.setForeground(color);
        label.setHorizontalAlignment(alignment);
        label.setText(text);
        // Stamps the label at r with validation, so the label is laid out to that box before
        // painting.
        rendererPane.paintComponent(g, label, this, r.x, r.y, r.width, r.height, true);
    }

    /**
     * Drawn in view pixels, so the line width stays the same at any zoom.
     */
    private void outline(Graphics2D g, AffineTransform zoom, AbstractMTreeMapNode node, Color color, float width) {
        final Shape shape = model.getShape(node);
        if (shape != null && !shape.getBounds2D().isEmpty()) {
            g.setColor(color);
            g.setStroke(new BasicStroke(width));
            g.draw(zoom.createTransformedShape(shape));
        }
    }

    /** Paints the probed node's popup variables in a box beside the node. */
    private void paintPopup(Graphics2D g, AffineTransform zoom, AbstractMTreeMapNode node, Dimension size) {
        final TreeMapSettings settings = model.getSettings();
        // Builds an HTML label: the bold node name, then one line per popup variable. Names and
        // values are escaped so that text from the data is not read as markup.
        final StringBuilder html = new StringBuilder("<html><b>").append(escape(node.getLabelName())).append("</b>");
        for (TreeMapVariable v : model.getPopupVariables()) {
            // getShowLabel decides whether a line gets the "name: " prefix or only the value.
            html.append("<br>").append(model.getShowLabel(v) ? escape(v.getName()) + ": " : "").append(escape(model.getStringValue(node, v)));
        }
        label.setText(html.toString());
        label.setFont(settings.getLabelingFont());
        label.setForeground(settings.getLabelingForegroundColor());
        label.setBackground(settings.getLabelingBackgroundColor());
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.LEADING);
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        final Dimension p = label.getPreferredSize();
        final Rectangle r = zoom.createTransformedShape(model.getBounds(node)).getBounds();
        // The popup starts 10 pixels right of and below the cell's centre.
        int x = r.x + r.width / 2 + 10;
        int y = r.y + r.height / 2 + 10;
        // If the box would pass the right edge, it moves left of the centre. With view width 800,
        // x = 700 and width 200, 900 > 800 gives x = 480, ending 10 pixels left of the centre at
        // 690. The result is never below 0.
        x = Math.max(0, x + p.width > size.width ? x - p.width - 20 : x);
        y = Math.max(0, y + p.height > size.height ? y - p.height - 20 : y);
        rendererPane.paintComponent(g, label, this, x, y, p.width, p.height, true);
        // Clears the border again, leaving the shared label borderless for later stamps.
        label.setBorder(null);
    }

    private static String escape(String s) {
        // The ampersand is replaced first, so the entities added after it are not escaped twice.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The deepest displayed node under a view point, or null. */
    public AbstractMTreeMapNode getNodeAt(Point point) {
        final AbstractMTreeMapNode current = model == null ? null : model.getCurrentRoot();
        if (current == null) {
            return null;
        }
        final Point2D p;
        try {
            // Inverting the zoom turns a view point into model coordinates, which is where shapes
            // live.
            p = getTransform().inverseTransform(point, null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        // Points outside the current root find no node.
        if (!model.getShape(current).contains(p)) {
            return null;
        }
        AbstractMTreeMapNode node = current;
        // Descends one level at a time while the depth setting shows that level, taking the first
        // displayed child that contains the point. It stops at the first level with no hit, so the
        // result may be a group or the current root itself.
        for (int level = 1; model.getSettings().getDepth().display(level); level++) {
            AbstractMTreeMapNode hit = null;
            for (AbstractMTreeMapNode child : model.getChildren(node)) {
                if (isDisplayed(child, level) && model.getShape(child).contains(p)) {
                    hit = child;
                    break;
                }
            }
            if (hit == null) {
                break;
            }
            node = hit;
        }
        return node;
    }
}
