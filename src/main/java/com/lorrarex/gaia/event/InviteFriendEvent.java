package com.lorrarex.gaia.event;

/**
 * 点击邀请好友事件
 */
public class InviteFriendEvent {
}
