/*
 * Holds a fixed, read-only list of depth settings, each a Level that shows nodes no deeper than
 * its level count, and finds one by name through Names.
 */
package com.daltevex.treemap.settings.depth;

import com.daltevex.treemap.settings.Names;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The depths: All (default), 1, 2 and 3 levels.
 */
public final class DepthFactory {

    private static final DepthFactory INSTANCE = new DepthFactory();

    /**
     * All uses Integer.MAX_VALUE, so its display is true for every int depth; the list order is
     * the order callers see.
     */
    private final List<Depth> depths = Collections.unmodifiableList(Arrays.<Depth>asList(
            new Level("All", Integer.MAX_VALUE), new Level("1", 1), new Level("2", 2), new Level("3", 3)));

    private DepthFactory() {
    }

    public static DepthFactory getInstance() {
        return INSTANCE;
    }

    public List<Depth> getDepths() {
        return depths;
    }

    /** Returns the depth of that name, or the default; never null. */
    public Depth get(String name) {
        return Names.get(depths, name);
    }

    private static final class Level implements Depth {

        private final String name;
        private final int levels;

        Level(String name, int levels) {
            this.name = name;
            this.levels = levels;
        }

        public boolean display(int depth) {
            // Level "2" shows depths 1 and 2 and hides 3; a depth of zero or less passes for every
            // level.
            return depth <= levels;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
