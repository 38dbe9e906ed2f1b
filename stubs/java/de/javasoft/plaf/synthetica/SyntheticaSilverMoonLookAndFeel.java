// Stand-in for the commercial "SilverMoon" theme of a look-and-feel family that is not available here.
package de.javasoft.plaf.synthetica;

import java.awt.Color;

/** The SilverMoon theme: Nimbus on its own base colour. */
public class SyntheticaSilverMoonLookAndFeel extends SyntheticaLookAndFeel {

    public SyntheticaSilverMoonLookAndFeel() {
        super("SilverMoon", new Color(110, 115, 125));
    }
}
