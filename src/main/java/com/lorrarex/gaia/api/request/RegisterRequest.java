/*
 * Bundles the mobile number, avatar path, display name and captcha for a registration request.
 * Values are set once in the constructor and only read back through getters.
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class RegisterRequest implements Serializable {

    private static final long serialVersionUID = 913780367304678376L;
    private String mobile;
    private String avatarPath;
    private String name;
    private String captcha;

    /**
     * Argument order is mobile, avatarPath, name, captcha. All four are Strings, so swapping two
     * still compiles.
     */
    public RegisterRequest(String mobile, String avatarPath, String name, String captcha) {
        this.mobile = mobile;
        this.avatarPath = avatarPath;
        this.name = name;
        this.captcha = captcha;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getCaptcha() {
        return captcha;
    }
}
