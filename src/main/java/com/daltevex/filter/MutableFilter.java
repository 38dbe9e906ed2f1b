package com.daltevex.filter;

/**
 * Marks elements as filtered, separately per key. An element is filtered while any key marks it.
 */
public interface MutableFilter<T> {

    /** True if any key marks the element as filtered. */
    boolean isFiltered(T element);

    /** Records the element's state under the key; fires when the state changes. */
    void setFiltered(T element, boolean filtered, Object key);

    /** Removes every mark made under the key; fires when there was one. */
    void clearFilter(Object key);

    void addFilterListener(FilterListener<T> listener);

    void removeFilterListener(FilterListener<T> listener);
}
