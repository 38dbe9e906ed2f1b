/*
 * Checks an antialiasing toggle bound to a rendering hints model: toggling writes OFF or ON to
 * both the text and the graphics hint, and the selected state is read back from the model, so a
 * change made to the model elsewhere shows on the action.
 */
package com.daltevex.util.java2d;

import java.awt.RenderingHints;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AntialiasingToggleActionTest {

    @Test
    public void toggleWritesTheHintsAndFollowsTheModel() {
        final RenderingHintsModel model = new SimpleRenderingHintsModel();
        model.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        model.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final AntialiasingToggleAction action = new AntialiasingToggleAction(model, null);
        // With this set, a toggle writes the graphics key as well as the text key, as the
        // assertions below check.
        action.setForGraphics(true);
        assertTrue(action.isSelected());

        action.actionPerformed(null);
        assertFalse(action.isSelected());
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, model.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, model.getRenderingHint(RenderingHints.KEY_ANTIALIASING));

        action.actionPerformed(null);
        // A second toggle writes ON again.
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, model.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        // a change made elsewhere, as through the rendering hints menu
        model.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        // Only VALUE_ANTIALIAS_ON counts as selected; DEFAULT reads as unselected.
        assertFalse(action.isSelected());
    }
}
