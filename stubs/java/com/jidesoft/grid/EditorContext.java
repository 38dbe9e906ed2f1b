// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * An editing hint for a cell, by name and an optional user object.
 */
public class EditorContext extends AbstractContext {

    public EditorContext(String name) {
        super(name);
    }

    public EditorContext(String name, Object userObject) {
        super(name, userObject);
    }
}
