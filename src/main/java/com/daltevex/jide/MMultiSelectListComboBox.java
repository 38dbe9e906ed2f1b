package com.daltevex.jide;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box whose popup lists the items with check boxes. Choosing an item toggles its check
 * and keeps the popup open; the box shows the checked items joined by ", ".
 */
public class MMultiSelectListComboBox extends MListComboBox {

    private final Set<Object> checked = new HashSet<Object>();
    private boolean updateOnChange;
    private boolean changed;
    /** Set while a toggle keeps the popup from closing. */
    private boolean keepOpen;

    /**
     * @param checkBoxes accepted for callers; the popup always shows check boxes
     */
    public MMultiSelectListComboBox(boolean checkBoxes) {
        // Arrow keys then move only the highlight in the popup; Enter toggles the highlighted item.
        putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        final ListCellRenderer<Object> text = new DefaultListCellRenderer();
        final JCheckBox box = new JCheckBox();
        setRenderer((list, value, index, isSelected, hasFocus) -> {
            if (index < 0) {
                // The box itself shows the checks; an item given here is only measured.
                final String shown = value != null ? String.valueOf(value) : joined();
                return text.getListCellRendererComponent(list, shown.isEmpty() ? " " : shown, index, false, hasFocus);
            }
            box.setText(String.valueOf(value));
            box.setSelected(checked.contains(value));
            box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return box;
        });
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (changed) {
                    changed = false;
                    fireActionEvent();
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** Only the drop-down popup (type 0) exists. */
    public void setPopupType(int type) {
    }

    /** True fires an action event on every check change, false once when the popup closes. */
    public void setUpdateOnChange(boolean updateOnChange) {
        this.updateOnChange = updateOnChange;
    }

    /** Null clears every check; an item toggles its check. */
    public void setSelectedItem(Object item) {
        if (item == null) {
            checked.clear();
            super.setSelectedItem(null);
            return;
        }
        if (!checked.remove(item)) {
            checked.add(item);
        }
        keepOpen = isPopupVisible();
        repaint();
        if (updateOnChange) {
            fireActionEvent();
        } else {
            changed = true;
        }
    }

    public void setPopupVisible(boolean visible) {
        if (!visible && keepOpen) {
            keepOpen = false;
            return;
        }
        super.setPopupVisible(visible);
    }

    /** The checked items in list order; empty, never null, when none is checked. */
    public Object[] getSelectedObjects() {
        final List<Object> result = new ArrayList<Object>();
        for (int i = 0; i < getModel().getSize(); i++) {
            if (checked.contains(getModel().getElementAt(i))) {
                result.add(getModel().getElementAt(i));
            }
        }
        return result.toArray();
    }

    private String joined() {
        final StringBuilder sb = new StringBuilder();
        for (Object o : getSelectedObjects()) {
            sb.append(sb.length() > 0 ? ", " : "").append(o);
        }
        return sb.toString();
    }
}
