package com.daltevex.treemap.model;

import java.util.EventObject;

/**
 * Tells that a tree map model changed: its node tree, its layout, or only its look.
 */
public class TreeMapEvent extends EventObject {

    private final boolean groupByChanged;
    private final boolean layoutChanged;

    public TreeMapEvent(Object source, boolean groupByChanged, boolean layoutChanged) {
        super(source);
        this.groupByChanged = groupByChanged;
        this.layoutChanged = layoutChanged;
    }

    /** True when the node tree was rebuilt (the node objects were replaced). */
    public boolean isGroupByChanged() {
        return groupByChanged;
    }

    /** True when bounds or shapes changed. */
    public boolean isLayoutChanged() {
        return layoutChanged;
    }
}
