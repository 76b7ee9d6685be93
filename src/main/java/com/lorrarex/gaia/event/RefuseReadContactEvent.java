package com.lorrarex.gaia.event;

/**
 * 拒绝读取手机通讯录
 */
public class RefuseReadContactEvent {
}
