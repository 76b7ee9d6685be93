/*
 * Shows an overlay asking whether to discard the edited video and record again. Confirming plays a
 * click, opens RecordActivity and finishes the host activity; cancelling, tapping the background
 * or pressing back pops this fragment off the back stack. A back listener is added to the host
 * BaseActivity when the view is created and removed when it is destroyed, so the two calls must
 * stay paired.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.RecordActivity;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

/**
 * 放弃已编辑视频、返回重拍的对话框
 */

public class DropEditedVideoDialog extends Fragment{


    View sureButton;
    View cancelButton;

    /**
     * Kept as one final instance so the same object is passed to both add and remove.
     */
    private final OnBackPressedListener backPressedListener = () -> {
        return handleBackPressed();
    };

    /**
     * Returning true reports the press as handled to whoever calls the listener.
     */
    boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.drop_edited_video_fragment, container, false);
        // Must run before bindListeners, which dereferences the injected buttons.
        ButterKnife.inject(this, view);
        view.setOnClickListener((view1) -> dismiss(view1));
        bindListeners();
        return view;

    }

    void dismiss(View view){
        getFragmentManager().popBackStack();
    }

    private void bindListeners() {
        sureButton.setOnClickListener((view) -> startRecord(view));
        cancelButton.setOnClickListener((view) -> onCancelClicked(view));
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
    }


    //跳转到录制窗口
    void startRecord(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        startActivity(new Intent(getActivity(), RecordActivity.class).putExtra("is_edit_center_activity", "is_edit_center_activity"));
        getActivity().finish();
    }

    void onCancelClicked(final View view) {
        getFragmentManager().popBackStack();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }
}
