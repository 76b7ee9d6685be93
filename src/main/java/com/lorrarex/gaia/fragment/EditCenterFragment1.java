/*
 * Shows a video preview screen. Building the view inflates the layout, registers a back-press
 * listener that swallows back presses, binds the preview view, registers with the event bus and
 * then prepares the preview. Playback starts on every resume. The back listener is removed again
 * when the view is torn down.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.listener.OnBackPressedListener;

import de.greenrobot.event.EventBus;

public class EditCenterFragment1 extends Fragment {

    PreviewVideoView previewVideoView;

    private String videoFilePath;
    private boolean ready = false;

    // Reports the back press as handled while the view is shown.
    private final OnBackPressedListener backPressedListener = () -> true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_center_layout, container, false);
        ((BaseActivity) getActivity()).addBackPressedListener(this.backPressedListener);
        // Binding must come before loadVideoPath, because that method calls prepare on the
        // injected preview view.
        ButterKnife.inject(this, root);
        EventBus.getDefault().register(this);
        this.loadVideoPath();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        previewVideoView.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) getActivity()).removeBackPressedListener(this.backPressedListener);
    }

    private void loadVideoPath(){
        // The fragment needs an arguments bundle; without one, getArguments returns null and this
        // line throws.
        videoFilePath = this.getArguments().getString("video_file_path");
        this.previewVideoView.prepare(true);
    }
}
