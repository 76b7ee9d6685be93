package com.lorrarex.gaia.api;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.request.RegisterRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Feed;
import com.lorrarex.gaia.api.response.Feeds;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.Meta;
import com.lorrarex.gaia.api.response.MultiCallback;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.PostMsg;
import com.lorrarex.gaia.api.response.PostMsgs;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.api.response.TextChatMsgs;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.lorrarex.gaia.DetailServer.JPEG;
import static com.lorrarex.gaia.DetailServer.VIDEO;
import static com.lorrarex.gaia.DetailServer.answer;
import static com.lorrarex.gaia.DetailServer.await;
import static com.lorrarex.gaia.DetailServer.requestCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's server round trips through DataClient, against the server stand-in (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DataClientServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @Test
    public void registerByMobileCodeThenReadProfile() throws IOException {
        String mobile = "13800000001";
        // The code the server issued for this number; the wrong and right verifications below
        // depend on it.
        String code = requestCode(mobile);

        AtomicReference<LoginResponse> wrong = new AtomicReference<>();
        // The wrong code is "0000", or "1111" when the real code is "0000", so it can never match.
        DataClient.service.verifyMobileCode(mobile, code.equals("0000") ? "1111" : "0000", answer(wrong));
        assertEquals(DataClient.Code.MOBILE_CODE_WRONG.code, await(wrong::get).getMeta().getCode());

        // A right code for a new number signs nobody in: the app then asks for a name and registers.
        AtomicReference<LoginResponse> verified = new AtomicReference<>();
        DataClient.service.verifyMobileCode(mobile, code, answer(verified));
        assertEquals(DataClient.Code.SUCCESS.code, await(verified::get).getMeta().getCode());
        // Success without a ticket: a new number only passes verification and still needs
        // registering.
        assertNull(verified.get().getData().getTicket());

        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        // The avatar is written into the temporary folder with DetailServer's JPEG bytes.
        DataClient.register(new RegisterRequest(mobile, DetailServer.file(folder.getRoot(), "avatar.jpg", JPEG), "alice", code), answer(registered));
        assertEquals(DataClient.Code.SUCCESS.code, await(registered::get).getMeta().getCode());
        // From here, calls are made as the new user.
        Config.setUserToken(registered.get().getData().getTicket());

        AtomicReference<User> profile = new AtomicReference<>();
        DataClient.fetchUser(registered.get().getData().getUser().getId(), answer(profile));
        assertEquals("alice", await(profile::get).getName());
        // The avatar URL must serve back exactly the bytes that were uploaded.
        assertArrayEquals(JPEG, download(profile.get().getAvatarUrl()));
    }

    @Test
    public void registerWithTakenNameIsRefused() throws IOException {
        DetailServer.signIn(folder.getRoot(), "13800000002", "bob");
        LoginResponse second = DetailServer.register(folder.getRoot(), "13800000003", "bob");
        assertEquals(DataClient.Code.USER_NAME_IS_EXISTED.code, second.getMeta().getCode());
    }

    @Test
    public void publishedPostReachesFollowersFeed() throws IOException {
        User author = DetailServer.signIn(folder.getRoot(), "13800000011", "author");
        String authorTicket = Config.getUserToken();
        DetailServer.signIn(folder.getRoot(), "13800000012", "follower");
        String followerTicket = Config.getUserToken();
        // The follower is signed in last, so this blocking follow is made as them.
        assertEquals(DataClient.Code.SUCCESS.code, DataClient.service.follow(author.getId()).toBlocking().first().getMeta().getCode());

        Config.setUserToken(authorTicket);
        Post published = DetailServer.publish(folder.getRoot());
        // Both URLs must serve the bytes publish uploaded.
        assertArrayEquals(VIDEO, download(published.getVideoUrl()));
        assertArrayEquals(JPEG, download(published.getCoverUrl()));

        DetailServer.signIn(folder.getRoot(), "13800000013", "outsider");
        // The outsider, now signed in, follows nobody, so their feed is empty.
        assertTrue(feed().getFeedList().isEmpty());
        Config.setUserToken(followerTicket);
        // As the follower, the newest feed entry must be the post just published, with its author
        // attached.
        Feed first = feed().getFeedList().get(0);
        assertEquals(published.getId(), first.getPost().getId());
        assertEquals(author.getId(), first.getPost().getUser().getId());
    }

    @Test
    public void commentAndLikeBecomeAPostMessage() throws IOException {
        DetailServer.signIn(folder.getRoot(), "13800000021", "poster");
        String posterTicket = Config.getUserToken();
        Post post = DetailServer.publish(folder.getRoot());

        DetailServer.signIn(folder.getRoot(), "13800000022", "fan");
        // Made as the fan, through the blocking Rx call.
        assertEquals(DataClient.Code.SUCCESS.code,
                DataClient.service.comment("nice", post.getId()).toBlocking().first().getMeta().getCode());
        AtomicReference<BaseResponse> liked = new AtomicReference<>();
        DataClient.service.favorite(post.getId(), answer(liked));
        assertEquals(DataClient.Code.SUCCESS.code, await(liked::get).getMeta().getCode());

        Config.setUserToken(posterTicket);
        AtomicReference<PostMsgs> messages = new AtomicReference<>();
        DataClient.fetchMessages(null, 20, answer(messages));
        // Read as the poster; the first notification must be about the post.
        PostMsg message = await(messages::get).getNotificationList().get(0);
        assertEquals(post.getId(), message.getPost().getId());
        // One comment and one like give counts of 1 each, still unread.
        assertEquals(1, message.getCommentCount());
        assertEquals(1, message.getFavCount());
        assertTrue(message.isUnread());
    }

    @Test
    public void chatMessageIsReadBackUntilBlocked() throws IOException {
        User sender = DetailServer.signIn(folder.getRoot(), "13800000031", "sender");
        String senderTicket = Config.getUserToken();
        User receiver = DetailServer.signIn(folder.getRoot(), "13800000032", "receiver");
        String receiverTicket = Config.getUserToken();

        Config.setUserToken(senderTicket);
        assertEquals(DataClient.Code.SUCCESS.code, sendChat(sender.getId() + "." + receiver.getId(), "hello").getCode());

        Config.setUserToken(receiverTicket);
        AtomicReference<TextChatMsgs> history = new AtomicReference<>();
        DataClient.fetchChatMessages(receiver.getId() + "." + sender.getId(), 20, null, answer(history));
        TextChatMsg read = await(history::get).getTextChatMsgList().get(0);
        assertEquals("hello", read.getText());
        // The receiver reads the message as not their own.
        assertFalse(read.isMine());

        AtomicReference<BaseResponse> blocked = new AtomicReference<>();
        DataClient.service.blockUser(sender.getId(), answer(blocked));
        // Only waits for the block to finish; its result is not checked.
        await(blocked::get);
        Config.setUserToken(senderTicket);
        // After the block, the send still reports through onSuccess, with the block code in its
        // meta.
        assertEquals(DataClient.Code.USER_RELATION_BLOCK.code,
                sendChat(sender.getId() + "." + receiver.getId(), "still there?").getCode());
    }

    // --- helpers ---

    private static Feeds feed() {
        AtomicReference<Feeds> feeds = new AtomicReference<>();
        // No cursor, page size 10, third argument null.
        DataClient.fetchFeeds(new FeedsRequest(null, 10, null), answer(feeds));
        return await(feeds::get);
    }

    private static Meta sendChat(String session, String text) {
        AtomicReference<Meta> meta = new AtomicReference<>();
        // onSuccess keeps only the meta; onError rethrows, so a failed call does not just leave
        // meta unset.
        DataClient.sendTextChatMessage(session, text, new MultiCallback<TextChatMsg, Meta>() {
            @Override
            public void onSuccess(TextChatMsg msg, Meta m, Response response) {
                meta.set(m);
            }

            @Override
            public void onError(RetrofitError error) {
                throw error;
            }
        });
        // Returns once onSuccess has set the meta.
        return await(meta::get);
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
