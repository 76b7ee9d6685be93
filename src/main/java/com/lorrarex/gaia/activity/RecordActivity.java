package com.lorrarex.gaia.activity;

import android.os.Bundle;

import com.lorrarex.gaia.R;

/**
 * Stand-in for the record screen, since this host has no camera. The create entry (the tab bar's create button, or starting over from the edit center with
 * "is_edit_center_activity"). It records nothing: its album control opens the local video picker.
 */
public class RecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        findViewById(R.id.album).setOnClickListener(view -> {
            CaptureLocalVideoActivity.start(this);
            finish();
        });
        findViewById(R.id.close).setOnClickListener(view -> finish());
    }
}
