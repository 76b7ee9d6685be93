package com.lorrarex.gaia.activity;

import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.fragment.OthersFeedsFragment;

/**
 * Another user's profile: OthersFeedsFragment (ProfileHeaderView and the user's posts) for the
 * User under the "user" extra. The layout's R.id.container also takes ProfileHeaderView's overlays.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            User user = (User) getIntent().getSerializableExtra("user");
            getFragmentManager().beginTransaction()
                    .add(R.id.container, OthersFeedsFragment.newInstance(user)).commit();
        }
    }
}
