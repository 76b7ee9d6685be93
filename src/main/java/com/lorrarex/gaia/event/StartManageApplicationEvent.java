package com.lorrarex.gaia.event;

/**
 * 手动打开手机的应用管理
 */
public class StartManageApplicationEvent {
}
