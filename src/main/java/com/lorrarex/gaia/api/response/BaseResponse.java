/*
 * Generic envelope pairing a Meta block with a String-keyed map of T values. It has no setters, so
 * both fields are filled by deserialization.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;
import java.util.Map;

public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 7838808749044111898L;

    private Meta meta;
    private Map<String, T> data;

    public Meta getMeta() {
        return meta;
    }

    public Map<String, T> getData() {
        return data;
    }
}
