/*
 * Stand-in for MobTech ShareSDK's ShareSDK entry class (cn.sharesdk.framework), a sign-in/share
 * service no package registry serves. It reaches no network and no WeChat/QQ/Weibo client: see
 * Platform for where identities come from and how shares are reported.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    /** A fresh handle on the named platform (Wechat.NAME, "WechatMoments", "QQ"...). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
