/*
 * Checks that check-box and radio-button menu items bound to a toggle action flip the action
 * exactly once per click and follow selection changes made on the action itself. Both tests share
 * assertClicksApplyOnce; JUnit builds a new instance for each test, so the action and the counter
 * start fresh.
 */
package com.daltevex.util.swing.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltevex.util.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import org.junit.Test;

public class ToggleMenuItemTest {

    /**
     * Counts calls to actionPerformed.
     */
    private final int[] performed = new int[1];
    private final ToggleAction action = new ToggleAction("x") {
        public void actionPerformed(ActionEvent e) {
            // The superclass call flips the selection, as the asserts after each click show.
            super.actionPerformed(e);
            performed[0]++;
        }
    };

    private void assertClicksApplyOnce(AbstractButton item) {
        item.doClick(0);
        assertTrue(action.isSelected());
        assertTrue(item.isSelected());
        item.doClick(0);
        assertFalse(action.isSelected());
        assertFalse(item.isSelected());
        // Two clicks must give exactly two calls; a click applied twice would give four and leave
        // the selection unchanged.
        assertEquals(2, performed[0]);
        // The item follows a change made on the action.
        action.setSelected(true);
        assertTrue(item.isSelected());
    }

    @Test
    public void checkBoxItem() {
        assertClicksApplyOnce(new ToggleJCheckBoxMenuItem(action));
    }

    @Test
    public void radioButtonItem() {
        assertClicksApplyOnce(new ToggleJRadioButtonMenuItem(action));
    }
}
