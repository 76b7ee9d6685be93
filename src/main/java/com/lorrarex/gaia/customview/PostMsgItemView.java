/*
 * Inflates post_msg_item into a full-width row and fills its cover, comment and like lines and
 * unread dot from one PostMsg.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.PostMsg;

/**
 * One row of the post notifications: the post's cover, how many new comments and likes it got,
 * and a dot while unread.
 */
public class PostMsgItemView extends RelativeLayout {

    @InjectView(R.id.cover) SimpleDraweeView cover;
    @InjectView(R.id.unread_dot_tip) View unreadDot;
    @InjectView(R.id.comment_name) TextView commentText;
    @InjectView(R.id.like_name) TextView likeText;

    public PostMsgItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.post_msg_item, this, true);
        // A parent that adds this row without params keeps these, so the row spans the full width
        // at its own height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ButterKnife.inject(this);
    }

    public void setPostMsg(PostMsg postMsg) {
        cover.setImageURI(Uri.parse(postMsg.getPost().getCoverUrl()));
        // The count is the format argument of the string resource; the like line below uses
        // getFavCount.
        commentText.setText(getResources().getString(R.string.post_msg_comments, postMsg.getCommentCount()));
        likeText.setText(getResources().getString(R.string.post_msg_likes, postMsg.getFavCount()));
        // GONE rather than INVISIBLE, so a read row keeps no empty space where the dot was.
        unreadDot.setVisibility(postMsg.isUnread() ? VISIBLE : GONE);
    }
}
