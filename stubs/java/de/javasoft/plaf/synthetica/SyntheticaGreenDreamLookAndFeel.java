// Stand-in for the commercial "GreenDream" theme of a look-and-feel family that is not available here.
package de.javasoft.plaf.synthetica;

import java.awt.Color;

/** The GreenDream theme: Nimbus on its own base colour. */
public class SyntheticaGreenDreamLookAndFeel extends SyntheticaLookAndFeel {

    public SyntheticaGreenDreamLookAndFeel() {
        super("GreenDream", new Color(50, 110, 60));
    }
}
