/*
 * Opens a screen that hosts FavoritesVideoFragment for a given user, passing the User as an intent
 * extra.
 */
package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.fragment.FavoritesVideoFragment;

/**
 * The videos a user liked; FavoritesVideoFragment reads the User under userKey.
 */
public class FavoritesVideoActivity extends BaseActivity {

    /**
     * UserVideoActivity puts its User under this same key, so a change here affects the extras of
     * both screens.
     */
    public static final String userKey = "user";

    public static void launch(Context context, User user) {
        context.startActivity(new Intent(context, FavoritesVideoActivity.class).putExtra(userKey, user));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        // The fragment is added only on a fresh start, because on recreation the framework
        // restores the old fragment and a second one would be stacked over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new FavoritesVideoFragment()).commit();
        }
    }
}
