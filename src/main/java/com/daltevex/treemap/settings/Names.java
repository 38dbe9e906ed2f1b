package com.daltevex.treemap.settings;

import java.util.List;
import java.util.Locale;

/**
 * Looks up factory entries by their {@code toString()} name.
 */
public final class Names {

    private Names() {
    }

    /**
     * Returns the entry whose name matches {@code name}, ignoring case, spaces, '-' and '_'
     * ("slice-and-dice" finds "Slice and Dice"); null when none does or the name is null.
     */
    public static <T> T find(List<T> entries, String name) {
        if (name == null) {
            return null;
        }
        String key = key(name);
        for (T entry : entries) {
            if (key(entry.toString()).equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /** Like {@link #find}, but gives the first entry (the default) instead of null. */
    public static <T> T get(List<T> entries, String name) {
        T entry = find(entries, name);
        return entry != null ? entry : entries.get(0);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ENGLISH).replaceAll("[\\s_-]", "");
    }
}
