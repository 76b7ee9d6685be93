/*
 * CommentView variant whose initViews override inflates my_comment_item into this view and then
 * binds its children through ButterKnife. The constructors add nothing beyond CommentView.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class MyCommentView extends CommentView {

    public MyCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommentView(Context context) {
        super(context);
    }

    /**
     * Inflation attaches to this view first, so injection can find the bound ids among its
     * children.
     */
    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_comment_item, this, true);
        ButterKnife.inject(this);
    }

}
