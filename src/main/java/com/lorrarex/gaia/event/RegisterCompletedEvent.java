package com.lorrarex.gaia.event;

/**
 * 完成注册事件
 */
public class RegisterCompletedEvent {
}
