package com.lorrarex.gaia.event;

/**
 * 同步手机通讯录
 */
public class SyncroContactEvent {
}
