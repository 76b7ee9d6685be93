/*
 * Opens the likers screen for one post, passing an already loaded Users page and the post id as
 * extras for VideoLikersFragment.
 */
package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.fragment.VideoLikersFragment;

/**
 * The users who liked a post: the first page under usersKey, the post id under postIdKey.
 */
public class VideoLikersActivity extends BaseActivity {

    /**
     * Holds the first page of likers, which the caller has already fetched.
     */
    public static final String usersKey = "users";
    public static final String postIdKey = "post_id";

    /**
     * Both extras are put on every start, so the fragment always receives the page and the id
     * together.
     */
    public static void start(Context context, Users users, String postId) {
        context.startActivity(new Intent(context, VideoLikersActivity.class)
                .putExtra(usersKey, users).putExtra(postIdKey, postId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            // A fresh start adds the fragment. After recreation the restored fragment is kept, so
            // no duplicate is stacked.
            getFragmentManager().beginTransaction().add(R.id.container, new VideoLikersFragment()).commit();
        }
    }
}
