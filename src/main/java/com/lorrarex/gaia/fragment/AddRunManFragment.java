/*
 * Collects subtitle text for a RunManContent passed in the arguments, with a live count of the
 * characters remaining or over the limit. onCreateView registers the back listener and binds the
 * views. It then works out maxLength from the content's text attributes, sizes the panel and shows
 * the keyboard after 500 ms. Close, back and confirm remove the fragment; confirm first writes the
 * text into the RunManContent and posts it in a NewRunManEvent. onDestroyView cancels the pending
 * keyboard call, unbinds the views and unregisters the back listener. Unless a non-empty confirm
 * set sent, it then posts DestroyAddActionFragmentEvent.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.customview.HuaKangTextView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewRunManEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.runMan.RunManContent;

import de.greenrobot.event.EventBus;

/**
 * 字幕内容添加框的Fragment
 */
public class AddRunManFragment extends Fragment {

    EditText editText;
    /**
     * Prefix, number and suffix read as one sentence; the text watcher switches them between a
     * remaining count and an over-limit count.
     */
    HuaKangTextView lengthWarnPrefix;
    HuaKangTextView lengthWarnNum;
    HuaKangTextView lengthWarnSuffix;
    LinearLayout lengthWarnLayout;

    private RunManContent runManContent;
    /**
     * Character limit set in setupLayout. It stays 0 when none of the three attributes is present,
     * so any text then counts as over the limit.
     */
    int maxLength;
    private boolean sent = false;
    /**
     * Main-thread handler for the delayed keyboard call, emptied in onDestroyView before the views
     * are unbound.
     */
    private final Handler keyboardHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so onDestroyView removes the same instance that onCreateView added.
     */
    private final OnBackPressedListener backPressedListener =
            this::handleBackPressed;

    private boolean handleBackPressed() {
        closeFragment();
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).addBackPressedListener(backPressedListener);
        final View parent = inflater.inflate(R.layout.add_run_man_layout, container, false);
        // 拦截触摸事件，防止穿透到下层视图
        parent.setOnTouchListener((view, motionEvent) -> true);
        ButterKnife.inject(this, parent);
        initRunMan();
        bindListeners();
        return parent;
    }

    View contentView;

    SpringLinearLayout closeButton;
    SpringLinearLayout nextButton;

    private void initRunMan() {
        // The arguments must hold a RunManContent under run_man_content.
        runManContent = (RunManContent) getArguments().getSerializable("run_man_content");
        setupLayout();
    }

    private void setupLayout() {
        // With a second count attribute the limit is the sum of both counts, e.g. 10 and 6 give
        // 16. Otherwise it is the first count alone, and failing that the vertical typeface's max
        // size.
        if (runManContent.getRunManAttribute().getRunManSecondCountTextAttribute() != null) {
            maxLength = runManContent.getRunManAttribute().getRunManFirstCountTextAttribute().getMaxTextSize()
                    + runManContent.getRunManAttribute().getRunManSecondCountTextAttribute().getMaxTextSize();
        } else if (runManContent.getRunManAttribute().getRunManFirstCountTextAttribute() != null){
            maxLength = runManContent.getRunManAttribute().getRunManFirstCountTextAttribute().getMaxTextSize();
        } else if (runManContent.getRunManAttribute().getVertaicalTypefaceAttribute() != null) {
            maxLength = runManContent.getRunManAttribute().getVertaicalTypefaceAttribute().getMaxSize();
        }
        // Shows the full limit as the remaining count before anything is typed.
        lengthWarnNum.setText(String.valueOf(maxLength));

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Three quarters of the screen width plus the center_add_subtitle_layout_mt dimension,
        // e.g. 810 px plus that margin on a 1080 px wide screen.
        final float height = SystemUtils.getScreenWidth() / 4 * 3 +
                this.getResources().getDimensionPixelSize(R.dimen.center_add_subtitle_layout_mt);
        params.height = (int) height;
        contentView.setLayoutParams(params);
        editText.setTypeface(FontsUtils.getRunManTypeface());
        editText.setFocusable(true);
        editText.requestFocus();
        keyboardHandler.postDelayed(this::showKeyboard, 500);
    }

    private void showKeyboard() {
        SystemUtils.showSoftInput(editText);
    }

    private void closeFragment() {
        SystemUtils.hideSoftInput(editText);
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // commitAllowingStateLoss lets the removal go through after the activity has saved its
        // state; the views stay bound until onDestroyView runs later.
        getFragmentManager().beginTransaction()
                .remove(AddRunManFragment.this)
                .commitAllowingStateLoss();
    }

    private void onCloseClick(View view) {
        closeFragment();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        nextButton.setOnClickListener(this::onConfirmClick);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit, the number shows the excess in red, e.g. 19 characters against
                // 16 shows 3. Otherwise it shows what remains in yellow, e.g. 10 against 16 shows
                // 6. The warning layout becomes visible on the first change either way.
                if (s.length() > maxLength) {
                    lengthWarnLayout.setVisibility(View.VISIBLE);
                    lengthWarnPrefix.setText(R.string.subtitle_length_exceed_tips_prefix);
                    lengthWarnPrefix.setTextColor(
                            getResources().getColor(R.color.main_red));
                    lengthWarnNum.setText(String.valueOf(s.length() - maxLength));
                    lengthWarnNum.setTextColor(
                            getResources().getColor(R.color.main_red));
                    lengthWarnSuffix.setTextColor(
                            getResources().getColor(R.color.main_red));
                    lengthWarnSuffix.setText(getResources().getString(
                            R.string.subtitle_length_tips_suffix_exceeds));
                } else if (s.length() <= maxLength) {
                    lengthWarnLayout.setVisibility(View.VISIBLE);
                    lengthWarnPrefix.setText(R.string.subtitle_length_tips_prefix);
                    lengthWarnPrefix.setTextColor(
                            getResources().getColor(R.color.white));
                    lengthWarnNum.setText(String.valueOf(maxLength - s.length()));
                    lengthWarnNum.setTextColor(
                            getResources().getColor(R.color.main_yellow));
                    lengthWarnSuffix.setTextColor(
                            getResources().getColor(R.color.white));
                    lengthWarnSuffix.setText(getResources().getString(
                            R.string.subtitle_length_tips_suffix_remains));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onConfirmClick(View view) {
        // Set before removal so onDestroyView does not post the abandon event; empty text, which
        // the chooser ignores, counts as abandoned. Text over the limit is still sent.
        sent = editText.getText().length() > 0;
        SystemUtils.hideSoftInput(editText);
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Writes the text into the RunManContent read from the arguments, which the event then
        // carries.
        runManContent.setTextContent(editText.getText().toString());
        // Posted even when the text is empty.
        EventBus.getDefault().post(new NewRunManEvent(runManContent));
        getFragmentManager().beginTransaction()
                .remove(AddRunManFragment.this)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled first so showKeyboard never runs on an editText that reset has nulled.
        keyboardHandler.removeCallbacksAndMessages(null);
        // Clears every bound field so no view is held after the hierarchy is destroyed.
        ButterKnife.reset(this);
        ((BaseActivity)getActivity()).removeBackPressedListener(backPressedListener);
        if (!sent) { // 未点击确认就关闭时通知放弃添加
            // Reached after close, back, an empty confirm, or any other removal of the view.
            EventBus.getDefault().post(new DestroyAddActionFragmentEvent());
        }
    }

}
