package com.daltevex.treemap.settings.aggregation;

import com.daltevex.treemap.settings.Names;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The aggregations: Sum (default), Average, Minimum, Maximum and Count. Sum and Average give a
 * Double over the numbers; Minimum and Maximum give the smallest or largest comparable value
 * itself (numbers compared by value); Count gives the Integer number of
 * non-null values. NaN counts as null.
 */
public final class MAggregationFactory {

    private static final MAggregationFactory INSTANCE = new MAggregationFactory();

    private final List<Aggregation> aggregations = Collections.unmodifiableList(Arrays.<Aggregation>asList(Entry.values()));

    private MAggregationFactory() {
    }

    public static MAggregationFactory getInstance() {
        return INSTANCE;
    }

    public List<Aggregation> getAggregations() {
        return aggregations;
    }

    /** Returns the aggregation of that name, or the default; never null. */
    public Aggregation get(String name) {
        return Names.get(aggregations, name);
    }

    /** Returns the aggregation of that name, or null when there is none. */
    public Aggregation find(String name) {
        return Names.find(aggregations, name);
    }

    private enum Entry implements Aggregation {
        SUM("Sum"), AVERAGE("Average"), MINIMUM("Minimum"), MAXIMUM("Maximum"), COUNT("Count");

        private final String name;

        Entry(String name) {
            this.name = name;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object aggregate(Collection<?> values) {
            double sum = 0;
            int count = 0;
            Object best = null;
            for (Object value : values) {
                if (value == null || value instanceof Number && Double.isNaN(((Number) value).doubleValue())) {
                    continue;
                }
                if (this == COUNT) {
                    count++;
                } else if (this == SUM || this == AVERAGE) {
                    if (value instanceof Number) {
                        sum += ((Number) value).doubleValue();
                        count++;
                    }
                } else if (value instanceof Comparable) {
                    int c = best == null ? 0 : value instanceof Number && best instanceof Number
                            ? Double.compare(((Number) value).doubleValue(), ((Number) best).doubleValue())
                            : value.getClass() == best.getClass() ? ((Comparable) value).compareTo(best) : 0;
                    if (best == null || (this == MINIMUM ? c < 0 : c > 0)) {
                        best = value;
                    }
                }
            }
            switch (this) {
                case COUNT:
                    return count;
                case SUM:
                    return count == 0 ? null : (Object) sum;
                case AVERAGE:
                    return count == 0 ? null : (Object) (sum / count);
                default:
                    return best;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
