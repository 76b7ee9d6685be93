package com.lorrarex.gaia.event;

/**
 * 移动网络下选择发布或仅保存
 */
public class MobileNetPostEvent {

    /**
     * true posts the video now, false only saves it.
     */
    private final boolean post;

    public MobileNetPostEvent(boolean post) {
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }
}
