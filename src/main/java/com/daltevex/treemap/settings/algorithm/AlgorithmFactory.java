package com.daltevex.treemap.settings.algorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The registry of layout algorithms: Squarified (default), Slice and Dice and Strip; Voronoi and
 * Tag Cloud join it when added (expert mode).
 */
public final class AlgorithmFactory {

    /** Weighted Voronoi cells; not registered by default. */
    public static final Algorithm VORONOI = new VoronoiAlgorithm();

    /** Word boxes; not registered by default. */
    public static final Algorithm TAGCLOUD = new TagCloudAlgorithm();

    private static final AlgorithmFactory INSTANCE = new AlgorithmFactory();

    private final List<Algorithm> algorithms = new ArrayList<Algorithm>(Arrays.<Algorithm>asList(
            new SquarifiedAlgorithm(), new SliceAndDiceAlgorithm(), new StripAlgorithm()));

    private AlgorithmFactory() {
    }

    public static AlgorithmFactory getInstance() {
        return INSTANCE;
    }

    /** Returns the registered algorithms in menu order (a live, read-only view). */
    public List<Algorithm> getAlgorithms() {
        return Collections.unmodifiableList(algorithms);
    }

    /** Registers an algorithm; one already registered is ignored. */
    public void add(Algorithm algorithm) {
        if (!algorithms.contains(algorithm)) {
            algorithms.add(algorithm);
        }
    }
}
