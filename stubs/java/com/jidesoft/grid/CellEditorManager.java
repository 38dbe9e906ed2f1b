// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * The process-wide cell editor factories by value class, used by every {@link JideTable}.
 */
public class CellEditorManager {

    private static final Map<Class<?>, CellEditorFactory> FACTORIES = new HashMap<Class<?>, CellEditorFactory>();

    private CellEditorManager() {
    }

    /**
     * Registers nothing: classes without a factory keep JTable's own editors.
     */
    public static void initDefaultEditor() {
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        FACTORIES.put(type, factory);
    }

    /**
     * A new editor from the factory of that class, its nearest superclass or interface, else null.
     */
    public static CellEditor getEditor(Class<?> type) {
        final CellEditorFactory factory = CellRendererManager.lookup(FACTORIES, type);
        return factory == null ? null : factory.create();
    }
}
