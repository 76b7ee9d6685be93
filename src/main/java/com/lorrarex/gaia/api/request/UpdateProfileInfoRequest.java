/*
 * Carries a new avatar path and display name for a profile update, set only through the
 * constructor.
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class UpdateProfileInfoRequest implements Serializable {

    private static final long serialVersionUID = -2040288112237035134L;
    private String avatarPath;
    private String name;

    /**
     * Arguments go avatarPath first, then name. Neither is checked for null.
     */
    public UpdateProfileInfoRequest(String avatarPath, String name) {
        this.avatarPath = avatarPath;
        this.name = name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getName() {
        return name;
    }

}
