/*
 * Gson fills a User from the JSON keys below; the follower, followed, fav and post counts and
 * isFollowing have setters so they can change after parsing, while id, name, avatarUrl, isFollowed
 * and block come only from the JSON.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server sends it; also stored whole by Config and passed in intent extras.
 */
public class User implements Serializable {

    /**
     * Fixed so a User written with Java serialization still reads back after the class is
     * recompiled with the same fields.
     */
    private static final long serialVersionUID = 3527464126823937617L;

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "avatarUrl")
    private String avatarUrl;

    @SerializedName(value = "followerCount")
    private int followerCount;

    @SerializedName(value = "followedCount")
    private int followedCount;

    @SerializedName(value = "favCount")
    private int favCount;

    @SerializedName(value = "postCount")
    private int postCount;

    /**
     * The "isFollowing" and "isFollowed" keys fill two separate flags, and only isFollowing has a
     * setter.
     */
    @SerializedName(value = "isFollowing")
    private boolean isFollowing;

    @SerializedName(value = "isFollowed")
    private boolean isFollowed;

    @SerializedName(value = "block")
    private boolean block;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    /**
     * Reads the "favCount" key; its setter is named setFavCount.
     */
    public int getFavoriteCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isBlock() {
        return block;
    }
}
