/*
 * Opens a screen that hosts UserVideoFragment for one user. The User travels in the intent under
 * the key shared with FavoritesVideoActivity.
 */
package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.fragment.UserVideoFragment;

/**
 * All videos of a user. UserVideoFragment reads the User under FavoritesVideoActivity.userKey.
 */
public class UserVideoActivity extends BaseActivity {

    public static void start(Context context, User user) {
        // FavoritesVideoActivity.userKey is reused here, so a change to that constant moves this
        // extra too.
        context.startActivity(new Intent(context, UserVideoActivity.class)
                .putExtra(FavoritesVideoActivity.userKey, user));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            // The fragment is added only when there is no saved state, because a recreated
            // activity gets its fragment back from the framework.
            getFragmentManager().beginTransaction().add(R.id.container, new UserVideoFragment()).commit();
        }
    }
}
