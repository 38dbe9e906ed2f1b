// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.Color;

/**
 * How one cell differs from the table's look. Unset properties are null, or -1 for the font style.
 */
public class CellStyle {

    private int fontStyle = -1;
    private Color foreground;
    private Color background;

    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * @param fontStyle a {@link java.awt.Font} style such as {@code Font.ITALIC}
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }
}
