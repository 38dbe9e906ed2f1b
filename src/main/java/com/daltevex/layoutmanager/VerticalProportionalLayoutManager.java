package com.daltevex.layoutmanager;

/**
 * A proportional layout from top to bottom; each child fills the width.
 */
public class VerticalProportionalLayoutManager extends ProportionalLayoutManager {

    public VerticalProportionalLayoutManager() {
        super(true);
    }
}
