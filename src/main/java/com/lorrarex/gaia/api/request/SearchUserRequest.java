/*
 * Carries the cursor, page size and name for one page of a user search; all three are final and
 * set once by the constructor.
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

/**
 * Immutable page request for a user search by name.
 */
public class SearchUserRequest implements Serializable {

    private static final long serialVersionUID = -2817394457705316120L;
    private final String cursor;
    /**
     * No check is made: a zero or negative count passes through as given.
     */
    private final int count;
    private final String name;

    public SearchUserRequest(String cursor, int count, String name) {
        this.cursor = cursor;
        this.count = count;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getCursor() {
        return cursor;
    }

    public String getName() {
        return name;
    }
}
