package com.daltevex.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A view in a frame with a title bar, ready to be docked into a DockingPanel.
 */
public class DecoratedDockable extends JPanel {

    /**
     * @param icon shown before the title, or null
     */
    public DecoratedDockable(Component content, String title, Icon icon) {
        super(new BorderLayout());
        final JLabel titleBar = new JLabel(title, icon, JLabel.LEADING);
        titleBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        add(titleBar, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        setBorder(BorderFactory.createLineBorder(Color.gray));
    }
}
