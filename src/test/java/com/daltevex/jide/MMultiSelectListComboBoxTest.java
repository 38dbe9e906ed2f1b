/*
 * Checks that each setSelectedItem call toggles one item's check mark. Null unchecks everything,
 * the checked items come back in model order rather than click order, and each toggle fires one
 * action event.
 */
package com.daltevex.jide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.DefaultComboBoxModel;

import org.junit.Test;

public class MMultiSelectListComboBoxTest {

    @Test
    public void selectedObjectsAreTheCheckedItemsInListOrder() {
        final MMultiSelectListComboBox box = new MMultiSelectListComboBox(true);
        final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
        box.setModel(model);
        box.setUpdateOnChange(true);
        model.addElement("a");
        model.addElement("b");
        model.addElement("c");
        box.setSelectedItem(null);
        assertArrayEquals(new Object[0], box.getSelectedObjects());
        // A one-element array lets the lambda change a counter it can only capture as effectively
        // final.
        final int[] actions = new int[1];
        box.addActionListener(e -> actions[0]++);
        box.setSelectedItem("c");
        box.setSelectedItem("a");
        // "c" was checked first but is listed after "a", following the model's order.
        assertArrayEquals(new Object[]{"a", "c"}, box.getSelectedObjects());
        box.setSelectedItem("c");
        assertArrayEquals(new Object[]{"a"}, box.getSelectedObjects());
        // Counts the three toggles; the listener was added after the first null call.
        assertEquals(3, actions[0]);
        box.setSelectedItem(null);
        assertArrayEquals(new Object[0], box.getSelectedObjects());
    }
}
