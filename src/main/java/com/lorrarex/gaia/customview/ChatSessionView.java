/*
 * Renders one row of the chat-session list: the partner's avatar and name, the latest message
 * text, a relative send time and an unread badge. setChatSession fills the views from the session
 * and attaches the same open action to the avatar and to the row. Opening launches the message
 * screen and zeroes the session's unread count in place, so a later rebind keeps the badge hidden.
 * formatRelativeTime turns the message age into localized text, or into an empty string that hides
 * the time label.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.ChatMessageActivity;
import com.lorrarex.gaia.api.response.ChatSession;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

public class ChatSessionView extends RelativeLayout {
    SpringRelativeLayout avatarLayout;

    SpringSimpleDraweeView avatar;

    TextView timeTextView;

    TextView titleTextView;

    TextView contentTextView;

    RelativeLayout chatSessionLayout;

    TextView unreadCountTextView;

    public ChatSessionView(Context context) {
        super(context);
        inflateLayout();
    }

    public ChatSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ChatSessionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_session_item, this, true);

        // Called after inflate so the injector can find the attached children.
        ButterKnife.inject(this);
    }

    public void setChatSession(final ChatSession session) {
        final User toUser = session.getToUser();
        final TextChatMsg latestChatMsg = session.getLatestChatMsg();

        avatar.setImageURI(Uri.parse(toUser.getAvatarUrl()));
        titleTextView.setText(toUser.getName());
        contentTextView.setText(latestChatMsg.getText());
        String formatTimeString = formatRelativeTime(latestChatMsg.getCreateTime());
        // 设置消息未读角标
        if (session.getUnreadCount() > 0) {
            unreadCountTextView.setVisibility(VISIBLE);
            // The count is shown as a plain number with no upper cap.
            unreadCountTextView.setText(String.valueOf(session.getUnreadCount()));
        } else {
            unreadCountTextView.setVisibility(GONE);
        }

        // formatRelativeTime returns an empty string for messages older than 31 days, which hides
        // the label.
        if (!TextUtils.isEmpty(formatTimeString)) {
            timeTextView.setVisibility(VISIBLE);
            timeTextView.setText(formatTimeString);
        } else {
            timeTextView.setVisibility(GONE);
        }

        avatarLayout.setOnClickListener((view) -> onAvatarClick(session, view));
        chatSessionLayout.setOnClickListener((view) -> onSessionClick(session, view));
    }

    final void onAvatarClick(final ChatSession session, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);

        // Both handlers are identical: click sound, launch with the partner and the latest
        // message's id, then clear the unread count.
        ChatMessageActivity.launch(session.getToUser(), session.getLatestChatMsg().getId());

        session.setUnreadCount(0);
        unreadCountTextView.setVisibility(View.GONE);
    }

    final void onSessionClick(final ChatSession session, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);

        ChatMessageActivity.launch(session.getToUser(), session.getLatestChatMsg().getId());

        session.setUnreadCount(0);
        unreadCountTextView.setVisibility(View.GONE);
    }

    private String formatRelativeTime(final long time) {
        long currentTime = System.currentTimeMillis();
        long timeOffset =  currentTime - time;
        // Integer division truncates: 59 minutes gives 0 hours, and 90 minutes gives 1.
        int formatHours = (int)(timeOffset / 60 / 60 / 1000);
        String formatString = "";
        // 31 * 24 = 744 hours; anything older yields the empty string. A future time gives a
        // negative offset, which falls through to the just-now text.
        if (formatHours <= 31 * 24) {
            if (formatHours <= 24) {
                long formatMinutes = timeOffset / 1000 / 60;
                if (formatMinutes < 1) {
                    formatString += getResources().getString(R.string.just);
                } else if (formatMinutes < 60) {
                    formatString += formatMinutes;
                    formatString += getResources().getString(R.string.minutes);
                } else {
                    // Reached for 60 to 119 minutes, when the truncated hours equal 1; the hours
                    // text is used up to 24 h 59 min.
                    if (formatHours == 1) {
                        formatString += formatHours;
                        formatString += getResources().getString(R.string.hour_ago);
                    } else {
                        formatString += formatHours;
                        formatString += getResources().getString(R.string.hours_ago);
                    }
                }
            } else {
                // Days also truncate: 30 hours gives 1 with the singular text, and 48 hours gives
                // 2.
                int formatDay = formatHours / 24;
                formatString += formatDay;
                if (formatDay <= 1) {
                    formatString += getResources().getString(R.string.day_ago);
                } else {
                    formatString += getResources().getString(R.string.days_ago);
                }
            }
        }

        return formatString;
    }
}
