package com.daltevex.treemap.swing;

import javax.swing.JLabel;

/**
 * Makes the labels used for rubber-stamp painting of node labels and popups.
 */
public class LabelFactory {

    private static final LabelFactory INSTANCE = new LabelFactory();

    public static LabelFactory getInstance() {
        return INSTANCE;
    }

    /** A new label without border; the caller sets font, colours, icon, text and alignment. */
    public JLabel createLabel() {
        final JLabel label = new JLabel();
        label.setBorder(null);
        return label;
    }
}
