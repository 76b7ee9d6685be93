/*
 * Stand-in for MobTech ShareSDK's Platform (cn.sharesdk.framework), a sign-in/share service no
 * package registry serves. Nothing here talks to WeChat, QQ or Weibo:
 * - authorize() hands over the identity set in Java system properties
 *   sharesdk.<platform name in lower case>.openId / .token / .name / .icon
 *   (e.g. sharesdk.wechat.openId). With no openId set the authorization fails through onError.
 * - share(ShareParams) reports onComplete with the shared fields.
 * Results reach the listener on the main thread, after the call returns.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_EMOJI = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** With no client app to hand over to, single sign-on has nothing to switch here. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        String prefix = "sharesdk." + name.toLowerCase() + ".";
        String openId = System.getProperty(prefix + "openId");
        if (openId == null || openId.isEmpty()) {
            report(ACTION_AUTHORIZING, null, new IllegalStateException("no " + name + " identity set (" + prefix + "openId)"));
            return;
        }
        db.userId = openId;
        db.token = System.getProperty(prefix + "token", "");
        db.userName = System.getProperty(prefix + "name", "");
        db.userIcon = System.getProperty(prefix + "icon", "");
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.userId);
        res.put("nickname", db.userName);
        res.put("headimgurl", db.userIcon);
        report(ACTION_AUTHORIZING, res, null);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<>(params.fields), null);
    }

    private void report(int action, HashMap<String, Object> res, Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                l.onError(this, action, error);
            } else {
                l.onComplete(this, action, res);
            }
        });
    }

    /** What a share sends: the fields set, by name. */
    public static class ShareParams {

        final HashMap<String, Object> fields = new HashMap<>();

        public void setShareType(int shareType) {
            fields.put("shareType", shareType);
        }

        public void setTitle(String title) {
            fields.put("title", title);
        }

        public void setText(String text) {
            fields.put("text", text);
        }

        public void setUrl(String url) {
            fields.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            fields.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            fields.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            fields.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            fields.put("imageData", imageData);
        }
    }
}
