package com.lorrarex.gaia.event;

/**
 * 双击添加喜欢事件
 */
public class TapLikeEvent {
}
