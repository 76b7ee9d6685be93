package com.lorrarex.gaia.activity;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrarex.gaia.R;

/**
 * Another user's avatar at full size, from the URL under the "avatar" extra. A tap closes it.
 */
public class AvatarIvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_im_layout);
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        avatar.setImageURI(Uri.parse(getIntent().getStringExtra("avatar")));
        avatar.setOnClickListener(v -> finish());
    }
}
