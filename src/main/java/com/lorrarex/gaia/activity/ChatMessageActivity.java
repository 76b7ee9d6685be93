package com.lorrarex.gaia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.fragment.ChatMsgFragment;

/**
 * One conversation. ChatMsgFragment reads the partner ("chat_to_user") and the latest message id
 * ("latest_chat_msg", may be null) from this activity's intent.
 */
public class ChatMessageActivity extends BaseActivity {

    /**
     * Callers hold no Context, so the chat is started from the activity in front.
     */
    public static void launch(User chatUser, String latestChatMsgId) {
        Activity activity = GaiaApplication.getCurrentActivity();
        activity.startActivity(new Intent(activity, ChatMessageActivity.class)
                .putExtra("chat_to_user", chatUser)
                .putExtra("latest_chat_msg", latestChatMsgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new ChatMsgFragment()).commit();
        }
    }
}
