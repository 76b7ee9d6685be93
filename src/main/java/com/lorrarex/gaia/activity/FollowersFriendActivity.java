package com.lorrarex.gaia.activity;

import android.content.Context;

import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.User;

/**
 * The users who follow a user: the same screen as FollowedFriendActivity, with the followers type.
 */
public class FollowersFriendActivity extends FollowedFriendActivity {

    public static void launch(Context context, FriendsType type, User user, boolean isMine) {
        open(context, FollowersFriendActivity.class, type, user, isMine);
    }
}
