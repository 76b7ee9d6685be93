/*
 * Renders one text chat message: an avatar, the message text in a bubble, and an optional time
 * header. Construction inflates the comment layout, binds the fields and caps the text width.
 * bindMessage fills the views and posts updateBubbleWidth, which sizes the bubble background from
 * the laid-out last line of text once the text view has a layout. formatTime, used for the header,
 * is static.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;

public class ChatMsgView extends RelativeLayout {
    SimpleDraweeView avatar;

    TextView commentText;

    ImageView textBg;

    RelativeLayout timeLayout;

    TextView timeTextView;

    public ChatMsgView(Context context) {
        super(context);
        inflateLayout();
        applyMaxWidth();
    }

    public ChatMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        applyMaxWidth();
    }

    public ChatMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        applyMaxWidth();
    }

    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comment_item, this, true);

        // Must follow inflate, because the injector searches this view's children, which exist
        // only after the layout is attached.
        ButterKnife.inject(this);
    }

    protected void applyMaxWidth() {
        // 70% of the screen width less the comment_text_m dimension, truncated to int, e.g. (1080
        // - 40) * 0.7 = 728 px.
        int maxWidth = (int) ((SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.comment_text_m))
                * 0.7);
        commentText.setMaxWidth(maxWidth);
    }

    public void bindMessage(final String avatarUrl, final TextChatMsg msg, final long previousCommentTime) {
        commentText.setText(msg.getText());
        if (msg.isMine()) {
            avatar.setImageURI(Uri.parse(GaiaApplication.getCurrentUser().getAvatarUrl()));
        } else {
            avatar.setImageURI(Uri.parse(avatarUrl));
        }

        // The header appears only when more than 600000 ms (ten minutes) separate this message
        // from the previous one; a gap of exactly 600000 hides it.
        if (msg.getCreateTime() - previousCommentTime > 600000) {
            String formatTime = formatTime(msg.getCreateTime());
            timeLayout.setVisibility(VISIBLE);
            timeTextView.setText(formatTime);
        } else {
            timeLayout.setVisibility(GONE);
        }

        // Handler() binds to the calling thread's looper; posting defers the bubble sizing until
        // after work already queued, by which time commentText may have a layout. Without a
        // layout, the bubble keeps its current size.
        Handler handler = new Handler();
        handler.post(() -> updateBubbleWidth(msg));
    }

    private void updateBubbleWidth(final TextChatMsg msg) {
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.comment_text_bg_width);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textBg
                .getLayoutParams();

        Layout layout = commentText.getLayout();
        if (null != layout) {
            String text = layout.getText().toString();
            int lineCount = commentText.getLayout().getLineCount();
            String lastLineText = text.substring(layout.getLineStart(lineCount - 1), layout.getLineEnd(lineCount - 1));
            int width = (int)(commentText.getPaint().measureText(lastLineText));

            if (msg.isMine()) {
                // Both line-count branches apply the same rule: if the last line fits within
                // maxWidth - 10 dp, the width is that line + 10 dp with a zero margin; otherwise
                // the width is maxWidth with a margin of width - maxWidth + 10 dp. With maxWidth
                // 300 and 10 dp = 30, a line of 200 gives 230, and a line of 290 gives 300 with a
                // margin of 20. Own messages adjust the right margin, others the left.
                if (lineCount >= 2) {
                    if (width <= maxWidth - SystemUtils.dpToPx(10.0F)) {
                        layoutParams.rightMargin = 0;
                        layoutParams.width = width + SystemUtils.dpToPx(10.0F);
                    } else {
                        layoutParams.rightMargin = width - maxWidth + SystemUtils.dpToPx(10.0F);
                        layoutParams.width = maxWidth;
                    }
                } else if (lineCount == 1) {
                    if (width > maxWidth - SystemUtils.dpToPx(10.0F)) {
                        layoutParams.rightMargin = width - maxWidth + SystemUtils.dpToPx(10.0F);
                        layoutParams.width = maxWidth;
                    } else {
                        layoutParams.rightMargin = 0;
                        layoutParams.width = width + SystemUtils.dpToPx(10.0F);
                    }
                }
            } else if (width > maxWidth - SystemUtils.dpToPx(10.0F)) {
                layoutParams.leftMargin = width - maxWidth + SystemUtils.dpToPx(10.0F);
                layoutParams.width = maxWidth;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.width = width + SystemUtils.dpToPx(10.0F);
            }
            textBg.setLayoutParams(layoutParams);
        }
    }

    public static String formatTime(final long createTime) {
        // A new formatter is made on each call. Output uses the default time zone and a 24-hour
        // clock, and format accepts the long as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(createTime);
    }
}
