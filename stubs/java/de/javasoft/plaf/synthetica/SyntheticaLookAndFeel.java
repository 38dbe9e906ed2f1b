// Stand-in for the base class of a commercial Synth-based look-and-feel family that is not
// available here: Nimbus with its own name and base colour per theme.
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import javax.swing.UIDefaults;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/** Nimbus tinted with one base colour. */
public abstract class SyntheticaLookAndFeel extends NimbusLookAndFeel {
    private final String theme;

    private final Color base;

    protected SyntheticaLookAndFeel(String theme, Color base) {
        this.theme = theme;
        this.base = base;
    }

    @Override
    public UIDefaults getDefaults() {
        final UIDefaults defaults = super.getDefaults();
        defaults.put("nimbusBase", base);
        return defaults;
    }

    @Override
    public String getName() {
        return theme;
    }

    @Override
    public String getID() {
        return theme;
    }
}
