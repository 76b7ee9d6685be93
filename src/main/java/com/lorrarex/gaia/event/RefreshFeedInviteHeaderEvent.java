package com.lorrarex.gaia.event;

/**
 * 刷新邀请好友条目
 */
public class RefreshFeedInviteHeaderEvent {
}
