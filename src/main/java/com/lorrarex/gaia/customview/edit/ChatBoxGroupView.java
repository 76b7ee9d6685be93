/*
 * Builds a horizontal row with one inflated icon per chat box group from DefaultChatBoxManager,
 * once, during construction. Each icon's click plays the click sound and passes that group to the
 * single registered listener, if there is one.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxGroup;
import com.lorrarex.gaia.video.action.chatBox.DefaultChatBoxManager;

/**
 * The chat box groups in one row; a tap hands the group to the listener.
 */
public class ChatBoxGroupView extends LinearLayout {

    public interface OnChatBoxGroupItemSelectedListener {
        void onChatBoxGroupItemSelected(ChatBoxGroup chatBoxGroup);
    }

    private OnChatBoxGroupItemSelectedListener listener;

    public ChatBoxGroupView(Context context) {
        super(context);
        initView();
    }

    public ChatBoxGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatBoxGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // Groups come in the manager's order and are read only here, so a group the manager gains
        // later gets no icon in an existing row.
        for (final ChatBoxGroup group : DefaultChatBoxManager.getInstance().getGroups()) {
            // Inflated with attachToRoot false so the item takes this row's layout params, then
            // added explicitly by addView.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.chat_box_group_item_layout, this, false);
            ImageView icon = ButterKnife.findById(item, R.id.chat_box_group_icon);
            icon.setImageResource(group.getIconResId());
            item.setOnClickListener(v -> onGroupClick(group));
            addView(item);
        }
    }

    private void onGroupClick(ChatBoxGroup group) {
        // The sound plays even when no listener is set.
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (listener != null) {
            listener.onChatBoxGroupItemSelected(group);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null leaves the clicks with
     * only the sound.
     */
    public void setOnChatBoxGroupItemSelectedListener(OnChatBoxGroupItemSelectedListener listener) {
        this.listener = listener;
    }
}
