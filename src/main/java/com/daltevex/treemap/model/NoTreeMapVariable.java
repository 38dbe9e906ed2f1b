package com.daltevex.treemap.model;

/**
 * The "no variable / automatic" entry. All instances are equal.
 */
public class NoTreeMapVariable implements TreeMapVariable {

    public int getIndex() {
        return -1;
    }

    public String getName() {
        return "";
    }

    public Object getValue(int row) {
        return null;
    }

    public int getRowCount() {
        return 0;
    }

    public Class<?> getMembership() {
        return Object.class;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isNumerical() {
        return false;
    }

    public boolean isTemporal() {
        return false;
    }

    public boolean isHierarchical() {
        return false;
    }

    public boolean isEveryValueUnique() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by type alone, so any two instances compare equal and a fresh instance
        // matches the one held in a selection.
        return o instanceof NoTreeMapVariable;
    }

    @Override
    public int hashCode() {
        // The fixed hash keeps every instance hashing alike, as equals requires.
        return -1;
    }

    @Override
    public String toString() {
        return getName();
    }
}
