package com.lorrarex.gaia.video.action;

/**
 * Where an action's images come from: the app's assets or its resources.
 */
public enum SourceType {
    ASSETS,
    RES
}
