package com.daltevex.jide;

import com.jidesoft.plaf.LookAndFeelFactory;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Prepares the JIDE components.
 */
public final class JideHelper {

    private JideHelper() {
    }

    /** Makes the JIDE components usable; the open-source JIDE library needs no unlock, so nothing is done. */
    public static void enable() {
    }

    /**
     * Adds JIDE's extensions to the installed look and feel; call again after every switch. Where
     * the library probes platform look classes this system lacks, the Metal-style extensions are
     * installed into the current defaults instead.
     */
    public static void setupLookAndFeel() {
        try {
            LookAndFeelFactory.installJideExtension();
        } catch (NoClassDefFoundError e) {
            LookAndFeelFactory.installJideExtension(UIManager.getLookAndFeelDefaults(), new MetalLookAndFeel(),
                    LookAndFeelFactory.getDefaultStyle());
        }
    }
}
