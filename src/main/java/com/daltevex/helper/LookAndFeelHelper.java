package com.daltevex.helper;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

/**
 * Look and feel utilities.
 */
public final class LookAndFeelHelper {

    private LookAndFeelHelper() {
    }

    /** @return true when the current look and feel is built on Synth */
    public static boolean isSynth() {
        return UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
    }
}
