package com.daltevex.util.swing.plaf;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.swing.plaf.action.NamedLookAndFeelAction;

import java.awt.Component;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu with one radio item per look and feel; the installed one is checked.
 */
public class LookandFeelMenu extends JMenu {

    /**
     * @param component the window the menu belongs to (every window is updated on a switch)
     * @param names     look-and-feel names for NamedLookAndFeelAction
     */
    public LookandFeelMenu(Component component, ResourcesModel resourcesModel, String[] names) {
        super("Look and Feel");
        final ButtonGroup group = new ButtonGroup();
        for (String name : names) {
            final NamedLookAndFeelAction action = new NamedLookAndFeelAction(name, resourcesModel);
            final JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
            group.add(item);
            add(item);
        }
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                final String current = UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getClass().getName();
                for (Component c : getMenuComponents()) {
                    final JRadioButtonMenuItem item = (JRadioButtonMenuItem) c;
                    item.setSelected(((NamedLookAndFeelAction) item.getAction()).getClassName().equals(current));
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }
}
