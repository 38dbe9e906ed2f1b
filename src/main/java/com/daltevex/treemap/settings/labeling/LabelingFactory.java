/*
 * Offers four fixed labelings taken from an enum, each pairing a leaf flag with a header flag, and
 * finds one by name through Names.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.settings.Names;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The labelings: All (default), Leaves, Headers and None.
 */
public final class LabelingFactory {

    private static final LabelingFactory INSTANCE = new LabelingFactory();

    /**
     * Entry.values() keeps declaration order, so the list runs ALL, LEAVES, HEADERS, NONE; the
     * wrapper rejects any change.
     */
    private final List<Labeling> labelings = Collections.unmodifiableList(Arrays.<Labeling>asList(Entry.values()));

    private LabelingFactory() {
    }

    public static LabelingFactory getInstance() {
        return INSTANCE;
    }

    public List<Labeling> getLabelings() {
        return labelings;
    }

    /** Returns the labeling of that name, or the default; never null. */
    public Labeling get(String name) {
        return Names.get(labelings, name);
    }

    private enum Entry implements Labeling {
        /**
         * The two booleans cover all four combinations: leaves and headers, leaves only, headers
         * only, or neither.
         */
        ALL("All", true, true), LEAVES("Leaves", true, false), HEADERS("Headers", false, true), NONE("None", false, false);

        private final String name;
        private final boolean leaves;
        private final boolean headers;

        Entry(String name, boolean leaves, boolean headers) {
            this.name = name;
            this.leaves = leaves;
            this.headers = headers;
        }

        public boolean isLeafLabeled() {
            return leaves;
        }

        public boolean isHeaderLabeled() {
            return headers;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
