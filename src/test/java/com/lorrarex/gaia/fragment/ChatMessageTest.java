/*
 * Robolectric tests of ChatMsgFragment inside ChatMessageActivity against DetailServer, with one
 * user chatting as "me" to a partner. openChat signs in the partner and then me, so the activity
 * runs as me, while the partner's token, read between the two sign-ins, lets a test post a reply
 * as the partner. Waits go through DetailServer.await on the fragment's messages list or on the
 * views, and closeChat takes the activity through pause, stop and destroy after each test.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.ChatMessageActivity;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/** A conversation against the server stand-in: sending, the partner's reply, blocking. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private User partner;
    private String partnerTicket;
    private User me;
    private ActivityController<ChatMessageActivity> controller;
    private Activity activity;
    private ChatMsgFragment chat;

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @Before
    public void openChat() throws IOException {
        partner = DetailServer.signIn(folder.getRoot(), "partner");
        // This is read before me signs in, so it keeps the token that was current after the
        // partner's sign-in.
        partnerTicket = Config.getUserToken();
        me = DetailServer.signIn(folder.getRoot(), "me");
        controller = Robolectric.buildActivity(ChatMessageActivity.class,
                new Intent().putExtra("chat_to_user", partner).putExtra("latest_chat_msg", (String) null)).setup();
        activity = controller.get();
        chat = (ChatMsgFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The latest-messages poll runs until the activity is gone. */
    @After
    public void closeChat() {
        controller.pause().stop().destroy();
    }

    @Test
    public void sentMessageAndReplyAreShown() throws IOException {
        send("hi");
        DetailServer.await(() -> chat.messages.size() == 1);
        // The partner posts into the session named by the partner's id, a dot and my id.
        DetailServer.request(partnerTicket, "POST", "/chat/msg/text",
                "session=" + partner.getId() + "." + me.getId() + "&content=hello");
        // The reply reaches the list through polling, as the second message.
        DetailServer.await(() -> chat.messages.size() == 2);
        assertEquals("hello", chat.messages.get(1).getText());
    }

    @Test
    public void blockedUserCannotBeWritten() {
        activity.findViewById(R.id.block).performClick();
        // Waits for the dialog to show before its sure button is pressed, then waits for it to
        // close.
        DetailServer.await(() -> activity.findViewById(R.id.block_or_unblock_title) != null);
        activity.findViewById(R.id.sure).performClick();
        DetailServer.await(() -> activity.findViewById(R.id.block_or_unblock_title) == null);
        send("still there?");
        DetailServer.await(() -> "You blocked this user".equals(ShadowToast.getTextOfLatestToast()));
        // The blocked send adds nothing to the list.
        assertEquals(0, chat.messages.size());
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edit)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }
}
