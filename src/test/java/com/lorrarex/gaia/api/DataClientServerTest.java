package com.lorrarex.gaia.api;

import android.os.Looper;

import com.lorrarex.gaia.GaiaApplication;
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
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostSuccessCallbackEvent;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's server round trips through DataClient, against the server stand-in (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DataClientServerTest {

    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};
    private static final byte[] VIDEO = "\0\0\0\u0018ftypmp42 a tiny stand-in video".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        // Before DataClient's class loads: the setting points the API and the uploads at the stand-in. DataClient reads
        // it once, so a stand-in another test class already pointed it at is used as it is.
        if (System.getProperty("gaia.server") == null) {
            System.setProperty("gaia.server", "http://127.0.0.1:" + ApiServer.start(0) + "/api");
        }
    }

    @Test
    public void registerByMobileCodeThenReadProfile() throws IOException {
        String mobile = "13800000001";
        String code = requestCode(mobile);

        AtomicReference<LoginResponse> wrong = new AtomicReference<>();
        DataClient.service.verifyMobileCode(mobile, code.equals("0000") ? "1111" : "0000", answer(wrong));
        assertEquals(DataClient.Code.MOBILE_CODE_WRONG.code, await(wrong).getMeta().getCode());

        // A right code for a new number signs nobody in: the app then asks for a name and registers.
        AtomicReference<LoginResponse> verified = new AtomicReference<>();
        DataClient.service.verifyMobileCode(mobile, code, answer(verified));
        assertEquals(DataClient.Code.SUCCESS.code, await(verified).getMeta().getCode());
        assertNull(verified.get().getData().getTicket());

        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        DataClient.register(new RegisterRequest(mobile, file("avatar.jpg", JPEG), "alice", code), answer(registered));
        assertEquals(DataClient.Code.SUCCESS.code, await(registered).getMeta().getCode());
        Config.setUserToken(registered.get().getData().getTicket());

        AtomicReference<User> profile = new AtomicReference<>();
        DataClient.fetchUser(registered.get().getData().getUser().getId(), answer(profile));
        assertEquals("alice", await(profile).getName());
        assertArrayEquals(JPEG, download(profile.get().getAvatarUrl()));
    }

    @Test
    public void registerWithTakenNameIsRefused() throws IOException {
        signIn("13800000002", "bob");
        LoginResponse second = register("13800000003", "bob");
        assertEquals(DataClient.Code.USER_NAME_IS_EXISTED.code, second.getMeta().getCode());
    }

    @Test
    public void publishedPostReachesFollowersFeed() throws IOException {
        User author = signIn("13800000011", "author");
        String authorTicket = Config.getUserToken();
        signIn("13800000012", "follower");
        String followerTicket = Config.getUserToken();
        assertEquals(DataClient.Code.SUCCESS.code, DataClient.service.follow(author.getId()).toBlocking().first().getMeta().getCode());

        Config.setUserToken(authorTicket);
        Post published = publish();
        assertArrayEquals(VIDEO, download(published.getVideoUrl()));
        assertArrayEquals(JPEG, download(published.getCoverUrl()));

        signIn("13800000013", "outsider");
        assertTrue(feed().getFeedList().isEmpty());
        Config.setUserToken(followerTicket);
        Feed first = feed().getFeedList().get(0);
        assertEquals(published.getId(), first.getPost().getId());
        assertEquals(author.getId(), first.getPost().getUser().getId());
    }

    @Test
    public void commentAndLikeBecomeAPostMessage() throws IOException {
        signIn("13800000021", "poster");
        String posterTicket = Config.getUserToken();
        Post post = publish();

        signIn("13800000022", "fan");
        assertEquals(DataClient.Code.SUCCESS.code,
                DataClient.service.comment("nice", post.getId()).toBlocking().first().getMeta().getCode());
        AtomicReference<BaseResponse> liked = new AtomicReference<>();
        DataClient.service.favorite(post.getId(), answer(liked));
        assertEquals(DataClient.Code.SUCCESS.code, await(liked).getMeta().getCode());

        Config.setUserToken(posterTicket);
        AtomicReference<PostMsgs> messages = new AtomicReference<>();
        DataClient.fetchMessages(null, 20, answer(messages));
        PostMsg message = await(messages).getNotificationList().get(0);
        assertEquals(post.getId(), message.getPost().getId());
        assertEquals(1, message.getCommentCount());
        assertEquals(1, message.getFavCount());
        assertTrue(message.isUnread());
    }

    @Test
    public void chatMessageIsReadBackUntilBlocked() throws IOException {
        User sender = signIn("13800000031", "sender");
        String senderTicket = Config.getUserToken();
        User receiver = signIn("13800000032", "receiver");
        String receiverTicket = Config.getUserToken();

        Config.setUserToken(senderTicket);
        assertEquals(DataClient.Code.SUCCESS.code, sendChat(sender.getId() + "." + receiver.getId(), "hello").getCode());

        Config.setUserToken(receiverTicket);
        AtomicReference<TextChatMsgs> history = new AtomicReference<>();
        DataClient.fetchChatMessages(receiver.getId() + "." + sender.getId(), 20, null, answer(history));
        TextChatMsg read = await(history).getTextChatMsgList().get(0);
        assertEquals("hello", read.getText());
        assertFalse(read.isMine());

        AtomicReference<BaseResponse> blocked = new AtomicReference<>();
        DataClient.service.blockUser(sender.getId(), answer(blocked));
        await(blocked);
        Config.setUserToken(senderTicket);
        assertEquals(DataClient.Code.USER_RELATION_BLOCK.code,
                sendChat(sender.getId() + "." + receiver.getId(), "still there?").getCode());
    }

    // --- helpers ---

    /** Asks for a code; the stand-in prints it to its log in place of texting it. */
    private static String requestCode(String mobile) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            AtomicReference<BaseResponse> sent = new AtomicReference<>();
            DataClient.service.sendMobileCode(mobile, answer(sent));
            await(sent);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private LoginResponse register(String mobile, String name) throws IOException {
        String code = requestCode(mobile);
        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        DataClient.register(new RegisterRequest(mobile, file("avatar.jpg", JPEG), name, code), answer(registered));
        return await(registered);
    }

    /** Registers a user and signs in as it, as EnterInformationDialog does. */
    private User signIn(String mobile, String name) throws IOException {
        LoginResponse r = register(mobile, name);
        assertEquals(DataClient.Code.SUCCESS.code, r.getMeta().getCode());
        Config.setUserToken(r.getData().getTicket());
        GaiaApplication.setCurrentUser(r.getData().getUser());
        return r.getData().getUser();
    }

    /** Publishes a post as UserFeedsFragment does: video and cover to the upload service, then POST /post. */
    private Post publish() throws IOException {
        Post post = new Post.Builder().setType(Post.PostType.SENDING).setCreateTime(System.currentTimeMillis())
                .setVideoPath(file("out.mp4", VIDEO)).setCoverPath(file("cover.jpg", JPEG)).setLocal(true).build();
        post.setWidth(480);
        post.setHeight(640);
        PostVideo video = new PostVideo();
        video.setId(DatabaseManager.getInstance().insertVideo(video));
        PostEvents events = new PostEvents();
        EventBus.getDefault().register(events);
        try {
            DataClient.publishPost(post, video);
            Object event = await(events.result);
            assertTrue("publishing failed: " + event, event instanceof PostSuccessCallbackEvent);
            return ((PostSuccessCallbackEvent) event).getPost();
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    private static Feeds feed() {
        AtomicReference<Feeds> feeds = new AtomicReference<>();
        DataClient.fetchFeeds(new FeedsRequest(null, 10, null), answer(feeds));
        return await(feeds);
    }

    private static Meta sendChat(String session, String text) {
        AtomicReference<Meta> meta = new AtomicReference<>();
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
        return await(meta);
    }

    public static class PostEvents {
        final AtomicReference<Object> result = new AtomicReference<>();

        public void onEventMainThread(PostSuccessCallbackEvent event) {
            result.set(event);
        }

        public void onEventMainThread(PostFailureCallbackEvent event) {
            result.set(event.getError());
        }
    }

    private String file(String name, byte[] content) throws IOException {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static <T> Callback<T> answer(AtomicReference<T> box) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                box.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error == null) throw new AssertionError("upload failed");
                throw error;
            }
        };
    }

    /** Runs the main looper (where DataClient and the upload SDK answer) until the answer is in. */
    private static <T> T await(AtomicReference<T> box) {
        long end = System.currentTimeMillis() + 20000;
        while (box.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNotNull("no answer from the server", box.get());
        return box.get();
    }
}
