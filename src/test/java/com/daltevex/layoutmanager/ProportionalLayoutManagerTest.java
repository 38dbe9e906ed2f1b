/*
 * Checks how the vertical and horizontal proportional layouts split a panel along their axis.
 * Fixed constraints take their given extent, preferred ones take the preferred size plus their
 * margin, and minimum ones take their minimum plus an equal share of the space left. The test also
 * checks how the panel's preferred and minimum sizes add up.
 */
package com.daltevex.layoutmanager;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class ProportionalLayoutManagerTest {

    /**
     * Gives a panel square minimum and preferred sizes, which are the sizes the layouts read.
     */
    private static JComponent child(int min, int pref) {
        final JComponent c = new JPanel();
        c.setMinimumSize(new Dimension(min, min));
        c.setPreferredSize(new Dimension(pref, pref));
        return c;
    }

    @Test
    public void verticalSizesFollowConstraints() {
        final JPanel p = new JPanel(new VerticalProportionalLayoutManager());
        final JComponent fixed = child(5, 50);
        final JComponent preferred = child(5, 30);
        final JComponent min1 = child(10, 40);
        final JComponent min2 = child(20, 40);
        p.add(fixed, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        // The asserted bounds read these margins as top, left, bottom, right. The 6 opens a gap
        // below the preferred child, and the 2 and 3 on min1 inset it from the left and right.
        p.add(preferred, new PreferredProportionalConstraint(0, 0, 6, 0));
        p.add(min1, new MinimumProportionalConstraint(0, 2, 0, 3));
        p.add(min2, new MinimumProportionalConstraint(0, 0, 0, 0));
        p.setSize(100, 200);
        p.doLayout();
        assertEquals(new Rectangle(0, 0, 100, 12), fixed.getBounds());
        assertEquals(new Rectangle(0, 12, 100, 30), preferred.getBounds());
        // 200 - 12 - 30 - 6 - 10 - 20 = 122 left, shared equally.
        assertEquals(new Rectangle(2, 48, 95, 71), min1.getBounds());
        // Starts where min1 ends, at 48 + 71 = 119, and is 20 + 61 = 81 high, ending exactly at
        // 200.
        assertEquals(new Rectangle(0, 119, 100, 81), min2.getBounds());
        // Width is the widest preferred child, 50. Height adds the fixed 12, the preferred 30 plus
        // its 6 gap, and the preferred 40 of each minimum child.
        assertEquals(new Dimension(50, 12 + 36 + 40 + 40), p.getPreferredSize());
        // Same sum with minimum heights for the minimum children. Width 20 is the largest minimum
        // width, above min1's 10 + 2 + 3.
        assertEquals(new Dimension(20, 12 + 36 + 10 + 20), p.getMinimumSize());
    }

    @Test
    public void horizontalStacksAlongX() {
        final JPanel p = new JPanel(new HorizontalProportionalLayoutManager());
        final JComponent strip = child(5, 50);
        final JComponent slider = child(16, 40);
        p.add(strip, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        p.add(slider, new MinimumProportionalConstraint(0, 0, 0, 0));
        p.setSize(28, 300);
        p.doLayout();
        assertEquals(new Rectangle(0, 0, 12, 300), strip.getBounds());
        // 28 - 12 leaves 16, exactly the slider's minimum, so there is nothing extra to share.
        assertEquals(new Rectangle(12, 0, 16, 300), slider.getBounds());
    }
}
