package com.daltevex.layoutmanager;

/**
 * A proportional layout from left to right; each child fills the height.
 */
public class HorizontalProportionalLayoutManager extends ProportionalLayoutManager {

    public HorizontalProportionalLayoutManager() {
        super(false);
    }
}
