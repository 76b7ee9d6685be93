/*
 * Collects the text for a new chat box in a panel whose input area is sized and placed from the
 * ChatBoxChild passed in the arguments. onCreateView registers the back listener, binds the views,
 * lays them out and shows the keyboard after 500 ms. Close, back and confirm all remove the
 * fragment, and confirm also posts a NewChatBoxEvent with the typed text. onDestroyView cancels
 * the pending keyboard call, unbinds the views and unregisters the back listener. Unless a
 * non-empty confirm set sent, it then posts DestroyAddActionFragmentEvent.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewChatBoxEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxContent;

import de.greenrobot.event.EventBus;

/**
 * 添加新的闲聊框内容输入Fragment
 */
public class AddChatBoxFragment extends Fragment {

    EditText editText;
    View chatChildBackground;

    private ChatBoxChild chatBoxChild;
    /**
     * Line limit worked out in layoutContent, at least 1; the text watcher trims input that wraps
     * past it.
     */
    int maxLines;
    private boolean sent = false;
    /**
     * Main-thread handler for the delayed keyboard call; onDestroyView empties it so showKeyboard
     * never runs after the views are unbound.
     */
    private final Handler keyboardHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so onDestroyView removes the same instance that onCreateView added; a new
     * method reference there would be a different object.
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
        final View parent = inflater.inflate(R.layout.add_chat_box_layout, container, false);
        // 拦截触摸事件，防止穿透到下层视图
        parent.setOnTouchListener((view, motionEvent) -> true);
        // Must come before initChatBox and bindListeners, which use the bound fields.
        ButterKnife.inject(this, parent);
        initChatBox();
        bindListeners();
        return parent;
    }

    View contentView;

    SpringLinearLayout closeButton;
    SpringLinearLayout nextButton;

    private void initChatBox() {
        // The arguments must hold a ChatBoxChild under chat_box_child. It must be read before
        // layoutContent, which sizes the views from it.
        chatBoxChild = (ChatBoxChild) getArguments().getSerializable("chat_box_child");
        editText.setTypeface(FontsUtils.getChatBoxTypeface());
        layoutContent();
        editText.setFocusable(true);
        editText.requestFocus();
        chatChildBackground.setBackgroundResource(chatBoxChild.getIconImageResId());
        editText.setTextColor(chatBoxChild.getContentColor());
        keyboardHandler.postDelayed(this::showKeyboard, 500);
    }

    private void showKeyboard() {
        SystemUtils.showSoftInput(editText);
    }

    private void layoutContent() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Three quarters of the screen width, e.g. 810 px on a 1080 px wide screen.
        final float height = SystemUtils.getScreenWidth() / 4 * 3;
        params.height = (int) height;
        contentView.setLayoutParams(params);

        RelativeLayout.LayoutParams bgParams =
                (RelativeLayout.LayoutParams) chatChildBackground.getLayoutParams();
        bgParams.width = (int) chatBoxChild.getWidth();
        bgParams.height = (int) chatBoxChild.getHeight();
        chatChildBackground.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams editParams =
                (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // Width, height and margins come from the child's content rectangle, so the typed text
        // lines up with the box's content area on the background.
        editParams.width = (int) chatBoxChild.getContentMaxWidth();
        editParams.height = (int) chatBoxChild.getContentMaxHeight();
        editParams.leftMargin = (int) chatBoxChild.getContentX();
        editParams.topMargin = (int) chatBoxChild.getContentY();
        editText.setLayoutParams(editParams);

        // Lines that fit in the content height, truncated; a 300 px height with 48 px text gives
        // 6.25, so 6 lines. Text larger than the height still gets 1.
        maxLines = Math.max(1, (int)(editParams.height / editText.getTextSize()));
        editText.setLines(maxLines);
        editText.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void closeFragment() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        getFragmentManager().beginTransaction()
                .remove(AddChatBoxFragment.this)
                .commitAllowingStateLoss();
        // editText is still bound here because the removal is only scheduled; onDestroyView, which
        // unbinds it, runs later.
        SystemUtils.hideSoftInput(editText);
    }

    private void onCloseClick(View view) {
        closeFragment();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        nextButton.setOnClickListener(this::onConfirmClick);
        editText.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editText.getLineCount() > maxLines) {
                            String str = s.toString();
                            // start指光标初始位置
                            int start = editText.getSelectionStart();
                            if (start == editText.getSelectionEnd() || start < str.length() || start >= 1) {
                                // 删掉最后一个字
                                str = str.substring(0, s.length() - 1);
                                // Setting the text runs this watcher again with the shorter text.
                                editText.setText(str);
                                // 跳到最后一位
                                editText.setSelection(editText.getText().length());
                            }
                        }
                    }
                });
    }

    private void onConfirmClick(View view) {
        // Set before removal so onDestroyView does not also post the abandon event; empty text,
        // which the chooser ignores, counts as abandoned.
        sent = editText.getText().length() > 0;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Posted even when the text is empty; it carries the ChatBoxChild read from the arguments.
        EventBus.getDefault().post(
                new NewChatBoxEvent(new ChatBoxContent(chatBoxChild, editText.getText().toString())));
        getFragmentManager().beginTransaction()
                .remove(AddChatBoxFragment.this)
                .commitAllowingStateLoss();
        SystemUtils.hideSoftInput(editText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before reset so a keyboard call still pending, e.g. when the fragment closes
        // within 500 ms, never meets a null editText.
        keyboardHandler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
        ((BaseActivity)getActivity()).removeBackPressedListener(backPressedListener);
        if (!sent) { // 未点击确认就关闭时通知放弃添加
            // Reached after close, back, an empty confirm, or any other removal of the view.
            EventBus.getDefault().post(new DestroyAddActionFragmentEvent());
        }
    }

}
