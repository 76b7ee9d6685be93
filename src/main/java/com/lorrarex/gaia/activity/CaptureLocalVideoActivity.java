package com.lorrarex.gaia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.CaptureLocalVideoFragment;

/**
 * The device's videos to pick one from for cutting; its header row leads to the photos.
 */
public class CaptureLocalVideoActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureLocalVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new CaptureLocalVideoFragment()).commit();
        }
    }
}
