/*
 * Shows a full-screen panel where the user types a subtitle in the style named by the
 * "subtitle_type" argument, then reports the text over EventBus as a NewSubtitleEvent and removes
 * itself. onCreateView registers a back listener with the host BaseActivity and binds the views.
 * It then calls setupViews, which positions the panel for the style and schedules the keyboard,
 * and setupListeners, which wires the buttons and, for some styles, a live length counter. Close,
 * back and submit each post a NewSubtitleEvent (empty text for close) and remove the fragment.
 * onDestroyView then cancels the pending keyboard call, unbinds the views, unregisters the
 * listener and, unless a non-empty submit happened, posts DestroyAddActionFragmentEvent.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.customview.HuaKangTextView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewSubtitleEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.action.subtitle.SubtitleType;

import de.greenrobot.event.EventBus;

public class AddSubtitleFragment extends Fragment {

    View contentView;

    SpringLinearLayout closeButton;

    SpringLinearLayout nextButton;

    View subtitleLayout;

    EditText editText;

    TextView translateNote;

    HuaKangTextView subtitleLengthWarnPrefix;

    HuaKangTextView subtitleLengthWarnNum;

    HuaKangTextView subtitleLengthWarnSuffix;

    LinearLayout subtitleLengthWarnLayout;

    /**
     * Starts at 15 and is lowered to 10 for the love-note and office-story styles in
     * setupListeners. onSubmitClick truncates to this value for every style, including styles that
     * show no counter.
     */
    public int maxLength = 15;

    private SubtitleType subtitleType = SubtitleType.SINGLE_LANGUAGE;
    /**
     * Written only in onSubmitClick, before the removal, and read in onDestroyView to decide
     * whether DestroyAddActionFragmentEvent is posted.
     */
    private boolean submitted = false;
    /**
     * Bound to the main looper so the delayed showKeyboard call runs on the UI thread.
     * onDestroyView clears its queue so the call cannot reach an unbound editText.
     */
    private final Handler keyboardHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that onDestroyView can remove the same instance it added.
     */
    private final OnBackPressedListener backPressedListener = new OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            return AddSubtitleFragment.this.onBackPressed();
        }
    };

    /**
     * Closes exactly like the close button, posting an empty subtitle and removing the fragment,
     * but does not hide the soft input. It always returns true.
     */
    private boolean onBackPressed() {
        closeWithEmptySubtitle();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);

        View rootView = inflater.inflate(R.layout.add_subtitle_layout, container, false);
        // Returning true consumes every touch on the panel's root, so those touches are not
        // handled any further.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Must run before setupViews and setupListeners, because both dereference the bound
        // fields.
        ButterKnife.inject(this, rootView);
        setupViews();
        setupListeners();

        return rootView;
    }

    private void setupViews() {
        // valueOf throws if the argument is missing or is not the exact name of a SubtitleType
        // constant. setupListeners also relies on this value, so setupViews must run first.
        subtitleType = SubtitleType.valueOf(getArguments().getString("subtitle_type"));
        translateNote.setTypeface(FontsUtils.getSubtitleTypeface());
        editText.setTypeface(FontsUtils.getSubtitleTypeface());

        // View position.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // The width is divided by 4 as an int before the float multiply. For example, width 1080
        // gives 270 * 3.0 = 810, and 1081 also gives 810; the dimension margin is then added.
        params.height = (int) (SystemUtils.getScreenWidth() / 4 * 3.0F) + getResources().getDimensionPixelSize(R.dimen.center_add_subtitle_layout_mt);
        contentView.setLayoutParams(params);

        // Keyboard.
        editText.setFocusable(true);
        editText.requestFocus();
        // Shows the keyboard 500 ms after focus is requested. The Runnable is dropped if
        // onDestroyView runs first.
        keyboardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);

        // Each style decides two things: whether the panel is centered or bottom-aligned, and
        // whether translateNote is shown. The JP two-language variants also replace
        // translateNote's text. A type with no case here keeps the layout's default position and
        // visibility.
        switch (subtitleType) {
            case CENTER_SINGLE_LANGUAGE:
                centerSubtitleLayout();
                translateNote.setVisibility(View.GONE);
                break;
            case CENTER_TWO_LANGUAGE:
                centerSubtitleLayout();
                translateNote.setVisibility(View.VISIBLE);
                break;
            case CENTER_TWO_LANGUAGE_JP:
                translateNote.setText(R.string.subtitle_jp_default_tr);
                centerSubtitleLayout();
                translateNote.setVisibility(View.VISIBLE);
                break;
            case TWO_LANGUAGE_JP:
                translateNote.setText(R.string.subtitle_jp_default_tr);
                translateNote.setVisibility(View.VISIBLE);
                alignSubtitleLayoutToBottom();
                break;
            case SINGLE_LANGUAGE:
                translateNote.setVisibility(View.GONE);
                alignSubtitleLayoutToBottom();
                break;
            case BLACK_SINGLE_LANGUAGE:
                translateNote.setVisibility(View.GONE);
                centerSubtitleLayout();
                break;
            case TWO_LANGUAGE:
                translateNote.setVisibility(View.VISIBLE);
                alignSubtitleLayoutToBottom();
                break;
            case BLACK_TWO_LANGUAGE:
                translateNote.setVisibility(View.VISIBLE);
                centerSubtitleLayout();
                break;
            case JP_STYLE_YELLOW:
            case JP_STYLE_ORIGIN:
            case JP_STYLE_ORANGE:
            case JP_STYLE_BLUE:
            case JP_STYLE_BLACK:
                translateNote.setVisibility(View.VISIBLE);
                alignSubtitleLayoutToBottom();
                break;
            case LOVE_NOTE_YELLOW:
            case LOVE_NOTE_LIGHT_YELLOW:
            case OFFICE_STORY_RED:
            case OFFICE_STORY_YELLOW:
            case OFFICE_STORY_BLUE:
                translateNote.setVisibility(View.VISIBLE);
                alignSubtitleLayoutToBottom();
                break;
            case LOVE_NOTE_WHITE:
                translateNote.setVisibility(View.GONE);
                alignSubtitleLayoutToBottom();
                break;
        }
    }

    private void showKeyboard() {
        SystemUtils.showSoftInput(editText);
    }

    private void centerSubtitleLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleLayout.getLayoutParams();
        // Adds a rule on the existing params, so any bottom rule already set stays in place.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        subtitleLayout.setLayoutParams(layoutParams);
    }

    private void alignSubtitleLayoutToBottom() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleLayout.getLayoutParams();
        // Passing 0 clears CENTER_IN_PARENT so it cannot compete with the bottom alignment; the
        // margin then lifts the panel from the bottom.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.add_subtitle_layout_mb);
        subtitleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Posts an empty subtitle, which is how a close is reported. submitted stays false, so
     * onDestroyView also posts DestroyAddActionFragmentEvent. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    private void closeWithEmptySubtitle() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new NewSubtitleEvent(new SubtitleContent.Builder().setType(subtitleType).setText("").build()));
        getFragmentManager().beginTransaction().remove(AddSubtitleFragment.this).commitAllowingStateLoss();
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        });

        // The love-note and office-story cases set maxLength to 10 and fall through into the JP
        // cases, which run with the current maxLength (15 for JP styles). Any other type gets no
        // counter and no watcher.
        switch (subtitleType) {
            // 限制字幕长度
            case LOVE_NOTE_YELLOW:
            case LOVE_NOTE_LIGHT_YELLOW:
            case OFFICE_STORY_RED:
            case OFFICE_STORY_YELLOW:
            case OFFICE_STORY_BLUE:
            case LOVE_NOTE_WHITE:
                maxLength = 10;
            case JP_STYLE_YELLOW:
            case JP_STYLE_ORIGIN:
            case JP_STYLE_ORANGE:
            case JP_STYLE_BLUE:
            case JP_STYLE_BLACK:
                // A final copy is needed for the anonymous TextWatcher to capture. It freezes the
                // limit chosen above.
                final int maxLengthCopy = maxLength;
                subtitleLengthWarnLayout.setVisibility(View.VISIBLE);
                // Before any typing the counter shows the full limit, for example 10 remaining for
                // LOVE_NOTE_WHITE.
                subtitleLengthWarnNum.setText(String.valueOf(maxLengthCopy));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int subtitleStart, int subtitleBefore, int subtitleCount) {
                        // With a limit of 10, a 13-character text shows the exceed wording with 3
                        // in red. A 7-character text shows the remaining wording with 3 in yellow.
                        if (charSequence.length() > maxLengthCopy) {
                            subtitleLengthWarnLayout.setVisibility(View.VISIBLE);
                            subtitleLengthWarnPrefix.setText(R.string.subtitle_length_exceed_tips_prefix);
                            subtitleLengthWarnPrefix.setTextColor(getResources().getColor(R.color.main_red));
                            subtitleLengthWarnNum.setText(String.valueOf(charSequence.length() - maxLengthCopy));
                            subtitleLengthWarnNum.setTextColor(getResources().getColor(R.color.main_red));
                            subtitleLengthWarnSuffix.setTextColor(getResources().getColor(R.color.main_red));
                            subtitleLengthWarnSuffix.setText(getResources().getString(R.string.subtitle_length_tips_suffix_exceeds));
                        } else if (charSequence.length() <= maxLengthCopy) {
                            subtitleLengthWarnLayout.setVisibility(View.VISIBLE);
                            subtitleLengthWarnPrefix.setText(R.string.subtitle_length_tips_prefix);
                            subtitleLengthWarnPrefix.setTextColor(getResources().getColor(R.color.white));
                            subtitleLengthWarnNum.setText(String.valueOf(maxLengthCopy - charSequence.length()));
                            subtitleLengthWarnNum.setTextColor(getResources().getColor(R.color.main_yellow));
                            subtitleLengthWarnSuffix.setTextColor(getResources().getColor(R.color.white));
                            subtitleLengthWarnSuffix.setText(getResources().getString(R.string.subtitle_length_tips_suffix_remains));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
        }
    }

    private void onCloseClick(View v) {
        closeWithEmptySubtitle();
        // Unlike the back path, the close button also hides the soft input. The removal is only
        // committed, so editText is still bound here.
        SystemUtils.hideSoftInput(editText);
    }

    private void onSubmitClick(View v) {
        // Must be set before the removal so that onDestroyView skips
        // DestroyAddActionFragmentEvent; empty text, which the chooser ignores, counts as a close.
        // The close paths leave it false, so they post both events.
        submitted = editText.getText().length() > 0;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        String subtitleOutput = editText.getText().toString();
        // Length is counted in UTF-16 chars. A 20-char entry under the default limit of 15 is
        // posted as its first 15 chars.
        if (subtitleOutput.length() > maxLength) {
            subtitleOutput = subtitleOutput.substring(0, maxLength);
        }
        EventBus.getDefault().post(new NewSubtitleEvent(new SubtitleContent.Builder()
                .setType(subtitleType)
                .setText(subtitleOutput)
                .build()));
        getFragmentManager().beginTransaction().remove(AddSubtitleFragment.this).commitAllowingStateLoss();
        // The transaction was only committed, so the view is not yet torn down and editText is
        // still bound when the input is hidden.
        SystemUtils.hideSoftInput(editText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback, including the delayed showKeyboard.
        keyboardHandler.removeCallbacksAndMessages(null);
        // Nulls the bound fields through the injector's reset. No code after this line may touch
        // the views.
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
        // This event follows the NewSubtitleEvent posted by close, back or an empty submit.
        if (!submitted) {
            EventBus.getDefault().post(new DestroyAddActionFragmentEvent());
        }
    }
}
