/*
 * Opens the friend list screen with three extras: the user, whether the list is the signed-in
 * user's own, and the list type as its enum name string. open takes the activity class, so
 * FollowersFriendActivity reuses it and this onCreate to start itself.
 */
package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.fragment.FriendInfosFragment;

/**
 * The users a user follows. FriendInfosFragment reads "user", "is_mine" and "friends_type" from
 * the intent; the type chooses the list, so FollowersFriendActivity hosts the same fragment.
 */
public class FollowedFriendActivity extends BaseActivity {

    public static void launch(Context context, FriendsType type, User user, boolean isMine) {
        open(context, FollowedFriendActivity.class, type, user, isMine);
    }

    /**
     * Forwards to this class's launch, so it always opens FollowedFriendActivity, whatever type is
     * given.
     */
    public static void start(Context context, FriendsType type, User user, boolean isMine) {
        launch(context, type, user, isMine);
    }

    /**
     * This is package-private so that subclasses in this package can pass their own class. The
     * type is stored through name(), so a null type throws NullPointerException here.
     */
    static void open(Context context, Class<?> activity, FriendsType type, User user, boolean isMine) {
        context.startActivity(new Intent(context, activity).putExtra("user", user)
                .putExtra("is_mine", isMine).putExtra("friends_type", type.name()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        // On recreation the framework restores the fragment, so the fragment is added only when
        // there is no saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new FriendInfosFragment()).commit();
        }
    }
}
