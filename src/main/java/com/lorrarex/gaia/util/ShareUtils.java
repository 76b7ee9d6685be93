/*
 * Each public method packs its arguments into a ShareSDK Platform.ShareParams, through
 * wechatParams, qqParams or inline, and hands them to share. share looks the platform up by name,
 * attaches the single static LOG_LISTENER and starts the share. WeChat and Moments use one params
 * builder, as do QQ and Qzone, while Weibo and SMS put the link inside the text.
 */
package com.lorrarex.gaia.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lorrarex.gaia.fragment.ShareFragment.ShareType;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares a link, image or gif to one platform through ShareSDK. The result is only logged.
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    // ShareSDK's platform names
    private static final String WECHAT_MOMENTS = "WechatMoments";
    private static final String SINA_WEIBO = "SinaWeibo";
    private static final String QQ = "QQ";
    private static final String QZONE = "QZone";
    private static final String SHORT_MESSAGE = "ShortMessage";

    /**
     * One listener instance serves every platform; its callbacks only write to the log, so callers
     * never learn whether a share succeeded.
     */
    private static final PlatformActionListener LOG_LISTENER = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Log.d(TAG, "shared to " + platform.getName());
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            Log.e(TAG, "share to " + platform.getName() + " failed", t);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.d(TAG, "share to " + platform.getName() + " cancelled");
        }
    };

    public static void shareToWechat(String title, String body, String url, String imageUrl, ShareType type) {
        share(Wechat.NAME, wechatParams(title, body, url, imageUrl, type));
    }

    /**
     * Same params as shareToWechat; only the platform name differs.
     */
    public static void shareToMoment(String title, String body, String url, String imageUrl, ShareType type) {
        share(WECHAT_MOMENTS, wechatParams(title, body, url, imageUrl, type));
    }

    /**
     * Sent with the same params shareToQzone builds; only the platform name differs.
     */
    public static void shareToQq(String title, String body, String url, String imageUrl, ShareType type) {
        share(QQ, qqParams(title, body, url, imageUrl));
    }

    public static void shareToQzone(String title, String body, String url, String imageUrl, ShareType type) {
        share(QZONE, qqParams(title, body, url, imageUrl));
    }

    /** Weibo takes a text; the link goes at its end. */
    public static void shareToWeibo(String title, String body, String url, String imageUrl, ShareType type) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(body + " " + url);
        // TextUtils.isEmpty is true for both null and "", so in either case no image URL is set.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        share(SINA_WEIBO, params);
    }

    public static void shareToWeiboWithImage(String body, String url, Bitmap image, ShareType type) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(body + " " + url);
        // The image goes as bitmap data rather than as a URL.
        params.setImageData(image);
        share(SINA_WEIBO, params);
    }

    public static void shareBySms(String body, String url, ShareType type) {
        Platform.ShareParams params = new Platform.ShareParams();
        // The SMS carries only this text, with no title or image; e.g. body Hi and url u give "Hi
        // u".
        params.setText(body + " " + url);
        share(SHORT_MESSAGE, params);
    }

    /** The gif goes to WeChat as an animated emoji. */
    public static void shareGifToWechat(String videoUrl, String gifPath, ShareType type) {
        Platform.ShareParams params = new Platform.ShareParams();
        // Emoji type with a local file path, unlike the other WeChat shares, which take an image
        // URL.
        params.setShareType(Platform.SHARE_EMOJI);
        params.setImagePath(gifPath);
        params.setUrl(videoUrl);
        share(Wechat.NAME, params);
    }

    /** A WeChat card: the app's page, or a video's page. */
    private static Platform.ShareParams wechatParams(String title, String body, String url, String imageUrl, ShareType type) {
        Platform.ShareParams params = new Platform.ShareParams();
        // Only ShareType.SHARE_VIDEO gives a video card; every other type, null included, gives a
        // web page card.
        params.setShareType(type == ShareType.SHARE_VIDEO ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(body);
        params.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        return params;
    }

    /** QQ and Qzone open the link given as the title's link. */
    private static Platform.ShareParams qqParams(String title, String body, String url, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(body);
        params.setTitleUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        return params;
    }

    private static void share(String platformName, Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set before share so the result callbacks reach it; it replaces whatever
        // listener the platform held.
        platform.setPlatformActionListener(LOG_LISTENER);
        platform.share(params);
    }
}
