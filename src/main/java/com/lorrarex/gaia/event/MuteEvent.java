package com.lorrarex.gaia.event;

/**
 * mute事件
 */
public class MuteEvent {
}
