/*
 * Checks the named choices of the treemap settings. Aggregations skip nulls, NaN and non-numbers,
 * and scales never give negative weights. Every entry of each factory is found again by its own
 * name, and unknown or null names fall back to a default, or give null in the case of
 * MAggregationFactory.find. Depth choices decide which levels display, and orderings return index
 * arrays.
 */
package com.daltevex.treemap.settings;

import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ChoicesTest {

    @Test
    public void aggregationsSkipNullsAndNonNumbers() {
        MAggregationFactory f = MAggregationFactory.getInstance();
        // Only 3, -5 and 2.5 are usable numbers; null, NaN and "text" are skipped.
        List<Object> values = Arrays.<Object>asList(3, null, -5, Double.NaN, 2.5, "text");
        // 3 - 5 + 2.5 = 0.5, and the average divides by the three usable values.
        assertEquals(0.5, (Double) f.get("Sum").aggregate(values), 1e-12);
        assertEquals(0.5 / 3, (Double) f.get("Average").aggregate(values), 1e-12);
        // Minimum and maximum come back as the original Integer elements, so they equal the boxed
        // ints.
        assertEquals(-5, f.get("Minimum").aggregate(values));
        assertEquals(3, f.get("Maximum").aggregate(values));
        // Only the null and the text are left out, so NaN still counts here although Sum and
        // Average skip it.
        assertEquals(4, f.get("Count").aggregate(values));
        List<Object> none = Collections.<Object>singletonList(null);
        // With no usable value, Sum and Average give null while Count gives 0.
        assertNull(f.get("Sum").aggregate(none));
        assertNull(f.get("Average").aggregate(none));
        assertEquals(0, f.get("Count").aggregate(none));
    }

    @Test
    public void scalesGiveNoNegativeWeights() {
        ScaleFactory f = ScaleFactory.getInstance();
        assertEquals(4, f.get("Linear").weight(4), 0);
        // The square root of 4 is 2; Logarithmic is expected to give 1 for 9.
        assertEquals(2, f.get("Square Root").weight(4.0), 1e-12);
        assertEquals(1, f.get("Logarithmic").weight(9), 1e-12);
        // Null, negative, NaN and zero inputs all weigh 0.
        for (Number bad : new Number[] {null, -3, Double.NaN, 0}) {
            assertEquals(0, f.get("Square Root").weight(bad), 0);
            assertEquals(0, f.get("Logarithmic").weight(bad), 0);
        }
    }

    @Test
    public void namesRoundTripAndUnknownNamesGiveTheDefault() {
        for (List<?> entries : Arrays.<List<?>>asList(AlgorithmFactory.getInstance().getAlgorithms(),
                MAggregationFactory.getInstance().getAggregations(), ScaleFactory.getInstance().getScales(),
                DepthFactory.getInstance().getDepths(), PaletteFactory.getColormaps(), RenderingFactory.getInstance().getRenderings())) {
            for (Object entry : entries) {
                // Looking up an entry's toString in its own list must return that same instance.
                assertSame(entry, Names.get(entries, entry.toString()));
            }
        }
        // The lowercase, hyphenated "slice-and-dice" finds the same entry as index 1.
        assertSame(AlgorithmFactory.getInstance().getAlgorithms().get(1), MAlgorithmFactory.getInstance().get("slice-and-dice"));
        // An unknown name and null give the same default algorithm.
        assertSame(MAlgorithmFactory.getInstance().get(null), MAlgorithmFactory.getInstance().get("Voronoi"));
        assertSame(RenderingFactory.CUSHION, RenderingFactory.getInstance().get("unknown"));
        assertSame(PaletteFactory.getColormaps().get(0), PaletteFactory.get("unknown"));
        // find gives null, not a default, for an unknown name.
        assertNull(MAggregationFactory.getInstance().find("unknown"));
    }

    @Test
    public void depthAndOrderingRules() {
        // Depth "1" hides level 2, while "All" shows even level 99.
        assertFalse(DepthFactory.getInstance().get("1").display(2));
        assertEquals(true, DepthFactory.getInstance().get("All").display(99));
        double[] sizes = {1, 5, Double.NaN, 5};
        String[] names = {"b", null, "C", "a"};
        // Size puts the two 5s first in index order (1, 3), then 1 (index 0), and NaN last.
        assertArrayEquals(new int[] {1, 3, 0, 2}, OrderingFactory.getInstance().get("Size").order(sizes, names));
        // Name gives "a", "b", "C", ignoring case, with the null name last.
        assertArrayEquals(new int[] {3, 0, 2, 1}, OrderingFactory.getInstance().get("Name").order(sizes, names));
    }
}
