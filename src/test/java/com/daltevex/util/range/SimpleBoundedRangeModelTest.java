/*
 * Checks that the range model stores what it is given without clamping or reordering, that each
 * setter which changes something fires one interval event carrying the sender passed in (null from
 * setters that take none), and that a timing target animates value and extent.
 */
package com.daltevex.util.range;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.timing.BoundedRangeTimingTarget;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SimpleBoundedRangeModelTest {

    @Test
    public void changesFireOnceWithSenderAndAreNotClamped() {
        final SimpleBoundedRangeModel m = new SimpleBoundedRangeModel(0, 1, 0, 1);
        final List<Object> senders = new ArrayList<Object>();
        m.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent event) {
                senders.add(event.getSender());
            }
        });
        m.setValue("s", -2, 5);
        // Moves only the value: the value becomes 3 and the extent stays 5, so the end moves from
        // 3 to 8.
        m.setStart(3);
        // An inverted pair is kept as given: minimum 10, maximum -10.
        m.setMinMax("t", 10, -10);
        // The maximum is already -10, so no event fires: four calls give only three senders.
        m.setMaximum(-10);
        assertEquals(3, m.getValue(), 0);
        assertEquals(5, m.getExtent(), 0);
        assertEquals(10, m.getMinimum(), 0);
        assertEquals(-10, m.getMaximum(), 0);
        final List<Object> expected = new ArrayList<Object>();
        expected.add("s");
        expected.add(null);
        expected.add("t");
        assertEquals(expected, senders);
    }

    @Test
    public void timingTargetReadsThirdValueAsEnd() {
        final SimpleBoundedRangeModel m = new SimpleBoundedRangeModel(0, 10, 0, 10);
        // The last argument is the end of the range, so the target extent is 4 - 2 = 2. Halfway,
        // the value is 0 + 0.5 × (2 - 0) = 1 and the extent 10 + 0.5 × (2 - 10) = 6.
        final BoundedRangeTimingTarget t = new BoundedRangeTimingTarget(m, 2, 4);
        t.begin();
        t.timingEvent(0.5f);
        assertEquals(1, m.getValue(), 1e-9);
        assertEquals(6, m.getExtent(), 1e-9);
        t.end();
        // end() leaves the final value 2 and extent 2.
        assertEquals(2, m.getValue(), 0);
        assertEquals(2, m.getExtent(), 0);
    }
}
