// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.util.List;

/**
 * A tree table row that may have child rows and remembers whether it is expanded. Subclasses may
 * build their children lazily: everything here reads them through {@link #getChildren()}.
 */
public abstract class AbstractExpandableRow implements Row {

    private List<?> children;
    private Row parent;
    private boolean expanded;

    public List<?> getChildren() {
        return children;
    }

    public void setChildren(List<?> children) {
        this.children = children;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public int getChildrenCount() {
        final List<?> list = getChildren();
        return list == null ? 0 : list.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public Row getParent() {
        return parent;
    }

    public void setParent(Row parent) {
        this.parent = parent;
    }

    public Class<?> getCellClassAt(int column) {
        return Object.class;
    }
}
