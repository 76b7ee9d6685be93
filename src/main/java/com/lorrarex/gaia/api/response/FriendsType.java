/*
 * Two-constant enum. Unlike the coded enums here, it has no valueOf(int).
 */
package com.lorrarex.gaia.api.response;

public enum FriendsType {
    FOLLOWIED,
    FOLLOWERS
}
