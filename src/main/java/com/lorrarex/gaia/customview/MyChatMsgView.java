/*
 * ChatMsgView variant whose inflateLayout inflates my_comment_item into this view and binds its
 * children with ButterKnife. The constructors only delegate to ChatMsgView.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class MyChatMsgView extends ChatMsgView {
    public MyChatMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChatMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChatMsgView(Context context) {
        super(context);
    }


    /**
     * The layout is attached to this view before injection, so the ids ButterKnife binds are found
     * inside it.
     */
    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_comment_item, this, true);
        ButterKnife.inject(this);
    }

}
