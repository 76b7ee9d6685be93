/*
 * Carries the file path string of the captured avatar photo, set once in the constructor.
 */
package com.lorrarex.gaia.event;

/**
 * 显示所拍摄头像
 */
public class ShowPhotoEvent {
    private String avatarFilePath;

    public ShowPhotoEvent(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

}
