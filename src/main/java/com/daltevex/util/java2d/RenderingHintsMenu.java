/*
 * Builds a menu for the nine rendering hint keys listed in HINTS, each a submenu with one radio
 * item per value in its row. Choosing an item writes its value into the shared model and repaints
 * all windows. Each submenu re-reads the model when it opens, so its radio marks reflect changes
 * made elsewhere, and a key with no stored value shows no item checked.
 */
package com.daltevex.util.java2d;

import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu with one submenu per rendering hint key and a radio item per value. Choosing a value
 * writes it into the model; opening a submenu shows the model's current values.
 */
public class RenderingHintsMenu extends JMenu {
    /** Each row: a key, then its values. */
    private static final Object[][] HINTS = {
            {RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_OFF,
                    RenderingHints.VALUE_ANTIALIAS_DEFAULT},
            {RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_GASP, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR},
            {RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY, RenderingHints.VALUE_RENDER_SPEED,
                    RenderingHints.VALUE_RENDER_DEFAULT},
            {RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY,
                    RenderingHints.VALUE_COLOR_RENDER_SPEED, RenderingHints.VALUE_COLOR_RENDER_DEFAULT},
            {RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE, RenderingHints.VALUE_DITHER_DISABLE,
                    RenderingHints.VALUE_DITHER_DEFAULT},
            {RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON,
                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT},
            {RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR, RenderingHints.VALUE_INTERPOLATION_BICUBIC},
            {RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT},
            {RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE,
                    RenderingHints.VALUE_STROKE_PURE, RenderingHints.VALUE_STROKE_DEFAULT}};

    public RenderingHintsMenu(final RenderingHintsModel model) {
        super("Rendering Hints");
        for (final Object[] row : HINTS) {
            final RenderingHints.Key key = (RenderingHints.Key) row[0];
            // The submenu title is the key's toString text.
            final JMenu submenu = new JMenu(key.toString());
            final ButtonGroup group = new ButtonGroup();
            // The length is the row length minus one, since row[0] is the key; for example, the
            // four-entry antialiasing row gives three items.
            final JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[row.length - 1];
            for (int i = 0; i < items.length; i++) {
                // Copied to a final local so each listener keeps its own value instead of the loop
                // index.
                final Object value = row[i + 1];
                items[i] = new JRadioButtonMenuItem(value.toString());
                items[i].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Every open window is then repainted so drawing picks up the new hint.
                        model.setRenderingHint(key, value);
                        for (Window window : Window.getWindows()) {
                            window.repaint();
                        }
                    }
                });
                // The group lets only one value of this key be checked at a time.
                group.add(items[i]);
                submenu.add(items[i]);
            }
            submenu.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    final Object current = model.getRenderingHint(key);
                    // Cleared first so that no item stays checked when the model holds no value or
                    // an unlisted one; setSelected(false) alone cannot uncheck the selected item
                    // of a ButtonGroup.
                    group.clearSelection();
                    for (int i = 0; i < items.length; i++) {
                        // Each value is compared with equals against the current value, so at most
                        // the matching item is checked.
                        items[i].setSelected(row[i + 1].equals(current));
                    }
                }

                // Nothing needs doing when the submenu closes.
                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
            add(submenu);
        }
    }
}
