/*
 * Stand-in for MobTech ShareSDK's PlatformDb (no package registry serves ShareSDK): the identity
 * an authorization left on a Platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String token;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
