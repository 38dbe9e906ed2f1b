// Stand-in for the commercial "BlueMoon" theme of a look-and-feel family that is not available here.
package de.javasoft.plaf.synthetica;

import java.awt.Color;

/** The BlueMoon theme: Nimbus on its own base colour. */
public class SyntheticaBlueMoonLookAndFeel extends SyntheticaLookAndFeel {

    public SyntheticaBlueMoonLookAndFeel() {
        super("BlueMoon", new Color(40, 80, 150));
    }
}
