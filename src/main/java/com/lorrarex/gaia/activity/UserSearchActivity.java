package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.fragment.UserSearchFragment;

/**
 * User search; UserSearchFragment shows the recommended users under usersKey (null while
 * DiscoverFragment has not loaded them) until a name is searched.
 */
public class UserSearchActivity extends BaseActivity {

    public static final String usersKey = "users";

    public static void start(Context context, RecommendUsers recommendUsers) {
        context.startActivity(new Intent(context, UserSearchActivity.class).putExtra(usersKey, recommendUsers));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new UserSearchFragment()).commit();
        }
    }
}
