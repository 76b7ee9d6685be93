package com.lorrarex.gaia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.fragment.CutVideoFragment;

/**
 * Crops and trims one local video; CutVideoFragment reads the path from the intent.
 */
public class CutVideoActivity extends BaseActivity {

    public static void launch(Context context, String videoPath) {
        // "video_paht" is the key CutVideoFragment reads.
        context.startActivity(new Intent(context, CutVideoActivity.class).putExtra("video_paht", videoPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new CutVideoFragment()).commit();
        }
    }
}
