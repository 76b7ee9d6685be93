/*
 * Stand-in for MobTech ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat; no package
 * registry serves ShareSDK). The app only names it: ShareSDK.getPlatform(Wechat.NAME).
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
