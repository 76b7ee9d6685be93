/*
 * Bundles an openId, access token, display name and avatar path for a registration request. Values
 * are set only in the constructor and read through getters.
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class RegisterWeChatRequest implements Serializable {

    private static final long serialVersionUID = 5282299042709670783L;
    private String openId;
    private String avatarPath;
    private String name;
    private String accessToken;

    /**
     * The parameter order (openId, accessToken, name, avatarPath) differs from the field order.
     * All four are Strings, so a swap is not caught by the compiler.
     */
    public RegisterWeChatRequest(String openId, String accessToken,
        String name, String avatarPath) {
        this.openId = openId;
        this.avatarPath = avatarPath;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

}
