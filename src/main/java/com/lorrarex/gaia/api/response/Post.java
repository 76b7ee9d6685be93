/*
 * Gson fills a Post from JSON by the @SerializedName keys, and the app makes its own posts through
 * Builder, so one type carries both kinds. Counts, faved state, sizes, duration, quality and the
 * app-only fields have setters, while coverUrl, createTime and isMine have none and are filled
 * only by Gson or, for createTime, by the builder.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video post. Server posts arrive as NORMAL; a post being sent (SENDING) or kept locally
 * (FAILED) holds a local file path in videoUrl and its cover in localCoverPath.
 */
public class Post implements Serializable {

    /**
     * Fixed so a Post written with Java serialization still reads back after the class is
     * recompiled with the same fields.
     */
    private static final long serialVersionUID = -3105617409938255377L;

    /**
     * NORMAL is the default for every Post; only setPostType and Builder.setType change it.
     */
    public enum PostType {
        NORMAL, SENDING, FAILED
    }

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "user")
    private User user;

    @SerializedName(value = "videoUrl")
    private String videoUrl;

    @SerializedName(value = "coverUrl")
    private String coverUrl;

    @SerializedName(value = "createTime")
    private long createTime;

    @SerializedName(value = "width")
    private int width;

    @SerializedName(value = "height")
    private int height;

    @SerializedName(value = "duration")
    private int duration;

    @SerializedName(value = "quality")
    private int quality;

    @SerializedName(value = "commentCount")
    private int commentCount;

    @SerializedName(value = "likeCount")
    private int likeCount;

    /**
     * The JSON key is "faved" while the field and its accessors use isFaved and setIsFaved.
     */
    @SerializedName(value = "faved")
    private boolean isFaved;

    /**
     * Has no setter, so only parsed JSON sets it; a post made by the builder reads false.
     */
    @SerializedName(value = "mine")
    private boolean isMine;

    /**
     * The fields below are kept by the app only; the server sends none of them.
     */
    @SerializedName(value = "postType")
    private PostType postType = PostType.NORMAL;

    /**
     * Stored as a double with no range check in setPercent.
     */
    @SerializedName(value = "percent")
    private double percent;

    @SerializedName(value = "localCoverPath")
    private String localCoverPath;

    @SerializedName(value = "uploadKey")
    private String uploadKey;

    /**
     * Stored on its own: setWidth and setHeight do not change it, nor does it change them.
     */
    @SerializedName(value = "videoRatioWH")
    private float videoRatioWH;

    @SerializedName(value = "local")
    private boolean local;

    /**
     * Gson uses this no-argument constructor, so the field initialisers run and postType is NORMAL
     * whenever the JSON has no postType key.
     */
    public Post() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * No setter: a post made by the builder has a null coverUrl, and its cover is in
     * localCoverPath instead.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getVideoRatioWH() {
        return videoRatioWH;
    }

    public void setVideoRatioWH(float videoRatioWH) {
        this.videoRatioWH = videoRatioWH;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFaved() {
        return isFaved;
    }

    public void setIsFaved(boolean isFaved) {
        this.isFaved = isFaved;
    }

    public boolean isMine() {
        return isMine;
    }

    public PostType getPostType() {
        return postType;
    }

    public void setPostType(PostType postType) {
        this.postType = postType;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    /**
     * Builds a local post: setVideoPath fills videoUrl and setCoverPath fills localCoverPath.
     */
    public static class Builder {

        /**
         * One Post per builder, created up front; each setter writes straight into its private
         * fields.
         */
        private final Post post = new Post();

        /**
         * Fields the builder has no setter for, such as width, height, counts, quality and
         * percent, keep their defaults.
         */
        public Builder setType(PostType type) {
            post.postType = type;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            post.createTime = createTime;
            return this;
        }

        public Builder setUser(User user) {
            post.user = user;
            return this;
        }

        public Builder setId(String id) {
            post.id = id;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            post.localCoverPath = coverPath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            post.videoUrl = videoPath;
            return this;
        }

        public Builder setDuration(int duration) {
            post.duration = duration;
            return this;
        }

        public Builder setLocal(boolean local) {
            post.local = local;
            return this;
        }

        /**
         * Returns the builder's own Post, not a copy, so a setter called after build() changes the
         * post already handed out, and two build() calls give the same object.
         */
        public Post build() {
            return post;
        }
    }
}
