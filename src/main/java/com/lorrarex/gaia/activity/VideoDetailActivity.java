package com.lorrarex.gaia.activity;

import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.VideoDetailFragment;

/**
 * One post with its comments. Started with the post under the "feed" extra, which
 * VideoDetailFragment reads from this activity's intent. R.id.container also takes the post menu.
 */
public class VideoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new VideoDetailFragment()).commit();
        }
    }
}
