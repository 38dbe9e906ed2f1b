package com.daltevex.hierarchy;

/**
 * A test on objects. The parameter is Object so that implementations may receive any value.
 */
public interface Condition<T> {

    /** True if the object passes. */
    boolean accept(Object o);
}
