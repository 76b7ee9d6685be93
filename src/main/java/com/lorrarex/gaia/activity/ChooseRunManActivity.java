package com.lorrarex.gaia.activity;

import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.ChooseRunManActionFragment;

/**
 * An editor screen started from the edit center with "video_file_path"; the chooser sits in
 * R.id.container, the text entry it opens in R.id.other_container.
 */
public class ChooseRunManActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_action_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new ChooseRunManActionFragment()).commit();
        }
    }
}
