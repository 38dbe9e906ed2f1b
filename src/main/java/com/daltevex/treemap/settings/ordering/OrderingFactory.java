/*
 * Turns parallel arrays of sizes and names into a permutation of indices: by descending size, by
 * name ignoring case, or left in data order. Each sorts boxed indices with Arrays.sort, which is
 * stable for objects, so equal keys keep their data order; lookup by name goes through Names.
 */
package com.daltevex.treemap.settings.ordering;

import com.daltevex.treemap.settings.Names;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The orderings: Size (default, largest first), Name (case-insensitive, nulls last) and None
 * (data order).
 */
public final class OrderingFactory {

    private static final OrderingFactory INSTANCE = new OrderingFactory();

    private final List<Ordering> orderings = Collections.unmodifiableList(Arrays.<Ordering>asList(Entry.values()));

    private OrderingFactory() {
    }

    public static OrderingFactory getInstance() {
        return INSTANCE;
    }

    public List<Ordering> getOrderings() {
        return orderings;
    }

    /** Returns the ordering of that name, or the default; never null. */
    public Ordering get(String name) {
        return Names.get(orderings, name);
    }

    private enum Entry implements Ordering {
        SIZE("Size"), NAME("Name"), NONE("None");

        private final String name;

        Entry(String name) {
            this.name = name;
        }

        public int[] order(final double[] sizes, final String[] names) {
            // Only the array that the ordering reads sets the length; Size and None use
            // sizes.length, so names is never read by them.
            int n = this == NAME ? names.length : sizes.length;
            Integer[] indices = new Integer[n];
            for (int i = 0; i < n; i++) {
                indices[i] = i;
            }
            if (this == SIZE) {
                // Comparing b against a gives descending order; for sizes {3, NaN, 5} the result
                // is {2, 0, 1}.
                Arrays.sort(indices, new Comparator<Integer>() {
                    public int compare(Integer a, Integer b) {
                        // NaN sorts last
                        return Double.compare(value(sizes[b]), value(sizes[a]));
                    }
                });
            } else if (this == NAME) {
                Arrays.sort(indices, new Comparator<Integer>() {
                    public int compare(Integer a, Integer b) {
                        String x = names[a];
                        String y = names[b];
                        if (x == null || y == null) {
                            // A null name sorts after any non-null one and ties with another null;
                            // for {"b", null, "A"} the result is {2, 0, 1}.
                            return x == null ? (y == null ? 0 : 1) : -1;
                        }
                        return x.compareToIgnoreCase(y);
                    }
                });
            }
            // Unboxes the sorted indices into the primitive array that the interface returns.
            int[] order = new int[n];
            for (int i = 0; i < n; i++) {
                order[i] = indices[i];
            }
            return order;
        }

        private static double value(double size) {
            // NaN maps to negative infinity, so it ties with a real negative infinity and keeps
            // its data order relative to it.
            return Double.isNaN(size) ? Double.NEGATIVE_INFINITY : size;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
