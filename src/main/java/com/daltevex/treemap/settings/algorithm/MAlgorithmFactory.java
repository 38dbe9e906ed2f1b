package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.settings.Names;

/**
 * Looks algorithms up by name in the {@link AlgorithmFactory} registry.
 */
public final class MAlgorithmFactory {

    private static final MAlgorithmFactory INSTANCE = new MAlgorithmFactory();

    private MAlgorithmFactory() {
    }

    public static MAlgorithmFactory getInstance() {
        return INSTANCE;
    }

    /** Returns the registered algorithm of that name, or the default; never null. */
    public Algorithm get(String name) {
        return Names.get(AlgorithmFactory.getInstance().getAlgorithms(), name);
    }
}
