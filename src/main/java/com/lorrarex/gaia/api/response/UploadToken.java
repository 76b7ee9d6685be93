package com.lorrarex.gaia.api.response;

import java.io.Serializable;

/**
 * Upload Token
 */
public class UploadToken implements Serializable {

    /**
     * token and extras have no setters, so they stay as deserialized.
     */
    private static final long serialVersionUID = 6038160629935945883L;
    private String token;
    private String extras;

    public String getExtras() {
        return extras;
    }

    public String getToken() {
        return token;
    }
}
