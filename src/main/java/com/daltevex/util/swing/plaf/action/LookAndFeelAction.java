package com.daltevex.util.swing.plaf.action;

import javax.swing.AbstractAction;

/**
 * Base of the actions that install a look and feel; names the themes the menu offers.
 */
public abstract class LookAndFeelAction extends AbstractAction {
    /** Names of the themes offered in the look-and-feel menu, the default first. */
    public static final String[] SYNTHETICA_LOOK_AND_FEEL_ACTIONS = {
            "synthetica-bluemoon", "synthetica-silvermoon", "synthetica-greendream"};

    /** Class-name parts of the themes above, in the same order. */
    static final String[] THEMES = {"BlueMoon", "SilverMoon", "GreenDream"};

    protected LookAndFeelAction(String name) {
        super(name);
    }
}
