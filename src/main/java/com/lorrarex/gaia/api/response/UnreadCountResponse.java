/*
 * Envelope pairing a Meta block with an UnreadCount as its data, filled by deserialization since
 * it has no setters.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class UnreadCountResponse implements Serializable {

    private static final long serialVersionUID = 6236082979302366058L;

    private Meta meta;

    private UnreadCount data;

    public Meta getMeta() {
        return meta;
    }

    public UnreadCount getData() {
        return data;
    }
}
