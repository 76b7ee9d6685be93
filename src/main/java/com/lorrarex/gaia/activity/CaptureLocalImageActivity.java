package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.CaptureLocalImageFragment;

/**
 * The device's photos to pick for a slideshow video; the fragment puts the image-to-video screen
 * over itself in R.id.container.
 */
public class CaptureLocalImageActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CaptureLocalImageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new CaptureLocalImageFragment()).commit();
        }
    }
}
