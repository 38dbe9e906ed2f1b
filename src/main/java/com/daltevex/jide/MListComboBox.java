package com.daltevex.jide;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

import java.awt.Dimension;

/**
 * A combo box whose popup can stretch to show its widest item in full.
 */
public class MListComboBox extends JComboBox<Object> {

    private boolean stretchToFit;

    /** Each new UI brings a new popup, which is sized when it opens. */
    public void updateUI() {
        super.updateUI();
        final Object child = getUI().getAccessibleChild(this, 0);
        if (child instanceof ComboPopup && child instanceof JPopupMenu) {
            ((JPopupMenu) child).addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    if (stretchToFit) {
                        stretch((JPopupMenu) child);
                    }
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
    }

    /** True makes the popup at least as wide as the box and wide enough for the widest item. */
    public void setStretchToFit(boolean stretchToFit) {
        this.stretchToFit = stretchToFit;
    }

    private void stretch(JPopupMenu popup) {
        if (popup.getComponentCount() == 0 || !(popup.getComponent(0) instanceof JScrollPane)) {
            return;
        }
        final JScrollPane scroller = (JScrollPane) popup.getComponent(0);
        final Dimension size = scroller.getPreferredSize();
        final int bar = getItemCount() > getMaximumRowCount() ? scroller.getVerticalScrollBar().getPreferredSize().width : 0;
        final int items = ((ComboPopup) popup).getList().getPreferredSize().width + bar;
        size.width = Math.max(getWidth(), items);
        scroller.setPreferredSize(size);
        scroller.setMaximumSize(size);
    }
}
