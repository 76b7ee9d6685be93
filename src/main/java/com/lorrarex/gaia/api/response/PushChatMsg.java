/*
 * Push payload read by field name from the JSON keys m, t and fromuser. All three are returned
 * unchanged through getters.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class PushChatMsg implements Serializable {

    private static final long serialVersionUID = -1738816317747142232L;

    private String m;
    private int t;
    private String fromuser;

    public String getM() {
        return m;
    }

    public int getT() {
        return t;
    }

    public String getFromuser() {
        return fromuser;
    }

}
