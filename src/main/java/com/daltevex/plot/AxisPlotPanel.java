package com.daltevex.plot;

import com.daltevex.plot.guide.XNumberGuide;
import com.daltevex.plot.guide.YNumberGuide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A plot in the centre with an axis strip on each side. The top and bottom strips are exactly as
 * wide as the plot and the side strips exactly as tall, so sliders and guides line up with it.
 * The bottom strip shows an x guide when there is one; the others stay hidden until switched on.
 */
public class AxisPlotPanel extends JPanel {

    private final JPanel center = new JPanel(new BorderLayout());
    private final JPanel top = new JPanel(new BorderLayout());
    private final JPanel bottom = new JPanel(new BorderLayout());
    private final JPanel left = new JPanel(new BorderLayout());
    private final JPanel right = new JPanel(new BorderLayout());
    private boolean showTop;
    private boolean topVisible;
    private boolean showLeft;
    private boolean leftVisible;

    public AxisPlotPanel() {
        this(null, null);
    }

    /** The x guide goes into the bottom strip and the y guide into the left one. */
    public AxisPlotPanel(XNumberGuide xGuide, YNumberGuide yGuide) {
        super(null);
        add(center);
        add(top);
        add(bottom);
        add(left);
        add(right);
        if (xGuide != null) {
            bottom.add(xGuide);
        }
        if (yGuide != null) {
            left.add(yGuide);
        }
        bottom.setVisible(xGuide != null);
        top.setVisible(false);
        left.setVisible(false);
        right.setVisible(false);
    }

    /** Puts the plot in the centre. */
    public void addComponent(Component c) {
        center.add(c, BorderLayout.CENTER);
    }

    public void addTopTimeAxisComponent(Component c) {
        top.add(c, BorderLayout.CENTER);
    }

    public void addRightYAxisComponent(Component c) {
        right.add(c, BorderLayout.CENTER);
    }

    /** The top strip shows when this and setTopAxisVisible are both true. */
    public void setShowTopTimeAxis(boolean show) {
        showTop = show;
        update();
    }

    public void setTopAxisVisible(boolean visible) {
        topVisible = visible;
        update();
    }

    /** The left strip shows when this and setShowLeftYAxis are both true. */
    public void setLeftAxisVisible(boolean visible) {
        leftVisible = visible;
        update();
    }

    public void setShowLeftYAxis(boolean show) {
        showLeft = show;
        update();
    }

    public void setRightAxisVisible(boolean visible) {
        right.setVisible(visible);
        revalidate();
    }

    public JComponent getLeftYAxisContainer() {
        return left;
    }

    public JComponent getBottomTimeAxisContainer() {
        return bottom;
    }

    private void update() {
        top.setVisible(showTop && topVisible);
        left.setVisible(showLeft && leftVisible);
        revalidate();
    }

    private static int width(Component c) {
        return c.isVisible() ? c.getPreferredSize().width : 0;
    }

    private static int height(Component c) {
        return c.isVisible() ? c.getPreferredSize().height : 0;
    }

    public void doLayout() {
        final Insets i = getInsets();
        final int l = width(left);
        final int t = height(top);
        final int x = i.left + l;
        final int y = i.top + t;
        final int w = Math.max(0, getWidth() - i.right - width(right) - x);
        final int h = Math.max(0, getHeight() - i.bottom - height(bottom) - y);
        center.setBounds(x, y, w, h);
        top.setBounds(x, i.top, w, t);
        bottom.setBounds(x, y + h, w, height(bottom));
        left.setBounds(i.left, y, l, h);
        right.setBounds(x + w, y, width(right), h);
    }

    private Dimension size(Dimension plot) {
        final Insets i = getInsets();
        return new Dimension(plot.width + width(left) + width(right) + i.left + i.right,
                plot.height + height(top) + height(bottom) + i.top + i.bottom);
    }

    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : size(center.getPreferredSize());
    }

    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : size(center.getMinimumSize());
    }
}
