/*
 * Carries the choice as one flag: true means play, false means continue loading.
 */
package com.lorrarex.gaia.event;

/**
 * 判断网络情况选择继续加载还是播放
 */
public class NetworkSelectEvent {
    private boolean play;

    public NetworkSelectEvent(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
