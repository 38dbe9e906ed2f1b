package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * A horizontal split pane that paints with the shared rendering hints.
 */
public class MSplitPane extends JSplitPane {
    private final RenderingHintsModel renderingHintsModel;

    public MSplitPane(RenderingHintsModel renderingHintsModel) {
        super(HORIZONTAL_SPLIT);
        this.renderingHintsModel = renderingHintsModel;
        MPanel.follow(this, renderingHintsModel);
        // F8 is left to the menu accelerators (Cushion) instead of the divider's keyboard move.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F8"), "none");
    }

    @Override
    public void paint(Graphics g) {
        MPanel.apply(g, renderingHintsModel);
        super.paint(g);
    }
}
