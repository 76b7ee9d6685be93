package com.android.internal.util;

/**
 * Stand-in for the Android platform interface of this name, which older Android versions carry and SDK 35 (the
 * Robolectric host here) no longer does. Fresco 0.14.1's image pipeline implements it for its cache eviction.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
