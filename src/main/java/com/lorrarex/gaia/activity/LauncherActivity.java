package com.lorrarex.gaia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.fragment.LoginOrRegisterFragment;
import com.lorrarex.gaia.util.Config;

/**
 * The program's start. Signed in (a token in Config): restores the current user and opens the
 * tabs. Signed out: shows the login screen, which opens the tabs itself once signed in.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(Config.getUserToken())) {
            GaiaApplication.setCurrentUser(Config.getUser());
            startActivity(new Intent(this, TabPagesActivity.class));
            finish();
        } else if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LoginOrRegisterFragment()).commit();
        }
    }
}
