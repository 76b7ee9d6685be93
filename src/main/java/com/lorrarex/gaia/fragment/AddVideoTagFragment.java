/*
 * Shows an input screen for the text of one video tag, passed in the "video_tag" argument as
 * either a border-style or an inner-style content object. onCreateView registers a back listener
 * with the hosting BaseActivity, binds views, then setupContent picks the input layout from the
 * content's runtime type and setClickListeners wires close and submit. Submitting copies nonempty
 * text into the content object, posts a NewVideoTagEvent and removes the fragment; closing or
 * pressing back removes it without posting. onDestroyView undoes this setup and, unless a tag was
 * submitted, posts a DestroyAddActionFragmentEvent.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.customview.InnerEditText;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewVideoTagEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.videoTag.BorderVideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.InnerVideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.VideoTagType;

import de.greenrobot.event.EventBus;

public class AddVideoTagFragment extends Fragment {

    /**
     * The view fields are package-private so the generated injector can assign them; they are null
     * outside the window between inject and reset.
     */
    View contentView;
    SpringLinearLayout closeView;
    SpringLinearLayout nextView;
    EditText edit;
    ImageView videoTagIcon;
    RelativeLayout borderInputLayout;
    RelativeLayout innerInputLayout;
    InnerEditText innerEditText;
    /**
     * Read from the arguments in setupContent; its runtime class decides both which input is shown
     * and where onSubmitClick reads the text from.
     */
    private VideoTagContent videoTagContent;
    /**
     * Set only by a successful submit; onDestroyView reads it to decide whether to post the
     * abandon event.
     */
    private boolean submitted = false;
    /**
     * Holds the delayed focus request so that onDestroyView can cancel it before the views are
     * reset to null.
     */
    private final Handler focusHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept in one field so the same object is passed to addBackPressedListener and
     * removeBackPressedListener; two separate method references would be different objects.
     */
    private final OnBackPressedListener backPressedListener = this::onBackPressed;

    /**
     * Always dismisses the fragment and returns true.
     */
    final boolean onBackPressed() {
        dismissFragment();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.add_video_tag_layout, container, false);
        // Binding must come first, since setupContent and setClickListeners read the bound fields.
        ButterKnife.inject(this, view);
        setupContent();
        setClickListeners();
        return view;
    }

    private void setupContent() {
        // A missing argument or another subclass matches neither branch below, leaving both input
        // layouts as the layout file sets them.
        videoTagContent = (VideoTagContent) getArguments().getSerializable("video_tag");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Height is three quarters of the screen width, with integer division first: a width of
        // 1082 gives 1082 / 4 = 270, times 3.0 = 810.0, stored as 810.
        layoutParams.height = (int) ((float) (SystemUtils.getScreenWidth() / 4) * 3.0F);
        contentView.setLayoutParams(layoutParams);
        if(videoTagContent instanceof BorderVideoTagContent) {
            BorderVideoTagContent borderVideoTagContent = (BorderVideoTagContent) videoTagContent;
            innerInputLayout.setVisibility(View.GONE);
            borderInputLayout.setVisibility(View.VISIBLE);
            // params and res
            applyVideoTagType(borderVideoTagContent.getVideoTagType());
            edit.setFocusable(true);
            // Focus and the soft keyboard come 500 ms later through focusHandler; onDestroyView
            // cancels the request if the view goes away first.
            focusHandler.postDelayed(this::focusInput, 500);
        } else if(videoTagContent instanceof InnerVideoTagContent) {
            InnerVideoTagContent innerVideoTagContent = (InnerVideoTagContent) videoTagContent;
            innerInputLayout.setVisibility(View.VISIBLE);
            borderInputLayout.setVisibility(View.GONE);
            innerEditText.setBackground(innerVideoTagContent.getComponentResIds());
            innerEditText.setInnerParams(innerVideoTagContent.getInnerEditTextParams());
            innerEditText.requestInputFocus();
        }
    }

    final void focusInput() {
        edit.requestFocus();
        SystemUtils.showSoftInput(edit);
    }

    /**
     * BOTTOM types anchor the icon above the border edit box and UP types below it. LEFT types
     * push it right by half the screen width (1080 px wide gives a 540 px left margin), RIGHT
     * types align it to the parent's right edge with the same margin on the right, and CENTER
     * types center it with a fixed vertical margin from resources. A null type makes the enum
     * switch throw a NullPointerException.
     */
    private void applyVideoTagType(VideoTagType videoTagType) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoTagIcon.getLayoutParams();
        switch (videoTagType) {
            case LEFT_BOTTOM:
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.border_input_edit);
                layoutParams.leftMargin = SystemUtils.getScreenWidth() / 2;
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_left_bottom);
                break;
            case LEFT_UP:
                layoutParams.addRule(RelativeLayout.BELOW, R.id.border_input_edit);
                layoutParams.leftMargin = SystemUtils.getScreenWidth() / 2;
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_left_up);
                break;
            case CENTER_BOTTOM:
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.border_input_edit);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.video_tag_icon_tb_m);
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_center_bottom);
                break;
            case CENTER_UP:
                layoutParams.addRule(RelativeLayout.BELOW, R.id.border_input_edit);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.video_tag_icon_tb_m);
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_center_up);
                break;
            case RIGHT_BOTTOM:
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.border_input_edit);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = SystemUtils.getScreenWidth() / 2;
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_right_bottom);
                break;
            case RIGHT_UP:
                layoutParams.addRule(RelativeLayout.BELOW, R.id.border_input_edit);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = SystemUtils.getScreenWidth() / 2;
                videoTagIcon.setBackgroundResource(R.drawable.video_tag_right_up);
                break;
        }
        // Reassigning the params makes the added rules and margins take effect on the next layout.
        videoTagIcon.setLayoutParams(layoutParams);
    }

    /**
     * Shared by the back and close paths: it plays the click sound, removes the fragment without
     * adding to the back stack and hides the keyboard. commitAllowingStateLoss lets the removal go
     * through even after the activity has saved its state.
     */
    private void dismissFragment() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        getFragmentManager().beginTransaction().remove(AddVideoTagFragment.this).commitAllowingStateLoss();
        SystemUtils.hideSoftInput(edit);
    }

    final void onCloseClick(View view) {
        dismissFragment();
    }

    private void setClickListeners() {
        closeView.setOnClickListener(this::onCloseClick);
        nextView.setOnClickListener(this::onSubmitClick);
        // Called for both content types, even when the inner input stays hidden.
        innerEditText.bindListeners();
    }

    /**
     * Border content is trimmed, so input of only spaces becomes empty and is rejected; inner
     * content is used exactly as InnerEditText returns it.
     */
    private void onSubmitClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        String content = "";
        if(videoTagContent instanceof BorderVideoTagContent) {
            content += edit.getText().toString().trim();
        } else if(videoTagContent instanceof InnerVideoTagContent) {
            content += innerEditText.getText();
        }
        if(!TextUtils.isEmpty(content)) {
            // Set before the removal so that onDestroyView sees it and skips the abandon event.
            submitted = true;
            // The posted event carries the same object read from the arguments, now holding the
            // entered text.
            videoTagContent.setContent(content);
            EventBus.getDefault().post(new NewVideoTagEvent(videoTagContent));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            SystemUtils.hideSoftInput(edit);
        } else {
            // On empty content the fragment stays open and only a short toast is shown.
            Toast.makeText(getActivity(), R.string.null_tag_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before ButterKnife.reset, so focusInput can never run against a nulled edit
        // field.
        focusHandler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
        // Close, back and any other teardown without a submit all post this event; a submitted tag
        // does not.
        if(!submitted) {
            EventBus.getDefault().post(new DestroyAddActionFragmentEvent());
        }
    }

}
