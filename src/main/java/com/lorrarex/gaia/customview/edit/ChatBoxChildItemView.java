/*
 * Draws one selectable chat-box choice: an inflated layout whose icon shows the drawable of a
 * ChatBoxChild and which keeps that child for the list that owns it. Each constructor inflates the
 * layout into this view and binds the icon. setChatBoxChild then stores the child and applies its
 * icon resource as the image view's background, and getChatBoxChild hands the child back when the
 * item is selected.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;

public class ChatBoxChildItemView extends RelativeLayout {

    public ChatBoxChildItemView(Context context) {
        super(context);
        initView();
    }

    public ChatBoxChildItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatBoxChildItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Null until setChatBoxChild is called; getChatBoxChild returns it as stored.
     */
    private ChatBoxChild chatBoxChild;

    ImageView iconImageView;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_box_child_layout, this, true);
        ButterKnife.inject(this);
    }

    public void setChatBoxChild(ChatBoxChild chatBoxChild) {
        this.chatBoxChild = chatBoxChild;
        iconImageView.setBackgroundResource(chatBoxChild.getIconImageResId());
    }

    public ChatBoxChild getChatBoxChild() {
        return chatBoxChild;
    }
}
