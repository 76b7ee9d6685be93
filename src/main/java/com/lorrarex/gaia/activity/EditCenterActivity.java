package com.lorrarex.gaia.activity;

import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.EditCenterFragment;

/**
 * The edit center of the current task's video, given as "video_file_path"; the fragment puts its
 * post and drop dialogs over itself in R.id.container.
 */
public class EditCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, EditCenterFragment.newInstance(getIntent().getStringExtra("video_file_path")))
                    .commit();
        }
    }
}
