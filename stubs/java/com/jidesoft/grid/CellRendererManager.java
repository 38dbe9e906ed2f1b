// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * The process-wide table cell renderers by value class, used by every {@link JideTable}.
 */
public class CellRendererManager {

    private static final Map<Class<?>, TableCellRenderer> RENDERERS = new HashMap<Class<?>, TableCellRenderer>();

    private CellRendererManager() {
    }

    /**
     * Renders any value not registered otherwise through a {@link ContextSensitiveCellRenderer}.
     */
    public static void initDefaultRenderer() {
        if (!RENDERERS.containsKey(Object.class)) {
            RENDERERS.put(Object.class, new ContextSensitiveCellRenderer());
        }
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        RENDERERS.put(type, renderer);
    }

    /**
     * The renderer of that class, else of its nearest superclass or interface, else null.
     */
    public static TableCellRenderer getRenderer(Class<?> type) {
        return lookup(RENDERERS, type);
    }

    // The class itself, then its superclasses with their interfaces, Object last
    static <T> T lookup(Map<Class<?>, T> map, Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            if (map.containsKey(c)) {
                return map.get(c);
            }
            for (Class<?> i : c.getInterfaces()) {
                if (map.containsKey(i)) {
                    return map.get(i);
                }
            }
        }
        return map.get(Object.class);
    }
}
