package com.daltevex.data.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One position in a tree, such as a file's folder path or "Europe/Germany/Berlin". Immutable;
 * two elements are equal when their paths from the top are equal.
 */
public class HierarchyElement {

    /** The separator of the text form. */
    public static final String SEPARATOR = "/";

    private final HierarchyElement parent;
    private final String name;
    private final int level;

    /** Creates the child {@code name} of {@code parent} (null at the top). */
    public HierarchyElement(HierarchyElement parent, String name) {
        this.parent = parent;
        this.name = name;
        this.level = parent == null ? 0 : parent.level + 1;
    }

    /** Reads the text form: level names joined by "/". Empty levels are skipped; null when none is left. */
    public static HierarchyElement parse(String text) {
        HierarchyElement element = null;
        for (String part : text.split(SEPARATOR)) {
            if (part.length() > 0) {
                element = new HierarchyElement(element, part);
            }
        }
        return element;
    }

    /** The element one level up, null at the top. */
    public HierarchyElement getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    /** The number of ancestors: 0 at the top. */
    public int getLevel() {
        return level;
    }

    /** The level names from the top down to this element. */
    public List<String> getPath() {
        final List<String> path = new ArrayList<String>(level + 1);
        for (HierarchyElement e = this; e != null; e = e.parent) {
            path.add(e.name);
        }
        Collections.reverse(path);
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HierarchyElement)) {
            return false;
        }
        final HierarchyElement other = (HierarchyElement) o;
        return level == other.level && name.equals(other.name)
                && (parent == null ? other.parent == null : parent.equals(other.parent));
    }

    @Override
    public int hashCode() {
        return 31 * (parent == null ? 0 : parent.hashCode()) + name.hashCode();
    }

    /** The path joined by "/", the form the tab-delimited reader parses. */
    @Override
    public String toString() {
        return parent == null ? name : parent.toString() + SEPARATOR + name;
    }
}
