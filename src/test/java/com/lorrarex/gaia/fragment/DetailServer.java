package com.lorrarex.gaia.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.RegisterRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostSuccessCallbackEvent;
import com.lorrarex.gaia.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test setup against the server stand-in (stubs/server): users, a post, and the other user's requests. */
public final class DetailServer {

    static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};
    private static final Random RANDOM = new Random();

    static void start() throws IOException {
        if (System.getProperty("gaia.server") == null) {
            System.setProperty("gaia.server", "http://127.0.0.1:" + ApiServer.start(0) + "/api");
        }
    }

    /** Registers a new user and signs in as it, as the sign-in dialogs do; the ticket is in Config. */
    static User signIn(File dir, String name) throws IOException {
        String mobile = "139" + (10000000 + RANDOM.nextInt(89999999));
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            AtomicReference<BaseResponse> sent = new AtomicReference<>();
            DataClient.service.sendMobileCode(mobile, answer(sent));
            await(() -> sent.get() != null);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        DataClient.register(new RegisterRequest(mobile, file(dir, "avatar.jpg", JPEG), name + mobile.substring(7), m.group(1)),
                answer(registered));
        await(() -> registered.get() != null);
        assertEquals(DataClient.Code.SUCCESS.code, registered.get().getMeta().getCode());
        User user = registered.get().getData().getUser();
        Config.setUserToken(registered.get().getData().getTicket());
        Config.setUser(user);
        GaiaApplication.setCurrentUser(user);
        return user;
    }

    /** Publishes a post as the signed-in user, the way the profile's upload does. */
    static Post publish(File dir) throws IOException {
        Post post = new Post.Builder().setType(Post.PostType.SENDING).setCreateTime(System.currentTimeMillis())
                .setVideoPath(file(dir, "out.mp4", "\0\0\0\u0018ftypmp42 video".getBytes()))
                .setCoverPath(file(dir, "cover.jpg", JPEG)).setLocal(true).build();
        post.setWidth(480);
        post.setHeight(640);
        PostVideo video = new PostVideo();
        video.setId(DatabaseManager.getInstance().insertVideo(video));
        PostResult listener = new PostResult();
        EventBus.getDefault().register(listener);
        DataClient.publishPost(post, video);
        await(() -> listener.result.get() != null);
        EventBus.getDefault().unregister(listener);
        assertTrue("publishing failed", listener.result.get() instanceof Post);
        return (Post) listener.result.get();
    }

    public static class PostResult {
        final AtomicReference<Object> result = new AtomicReference<>();

        public void onEventMainThread(PostSuccessCallbackEvent event) {
            result.set(event.getPost());
        }

        public void onEventMainThread(PostFailureCallbackEvent event) {
            result.set(event);
        }
    }

    /** A form request as another signed-in user (its ticket), leaving the app's own sign-in alone. */
    static String request(String ticket, String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gaia.server") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", "p=" + ticket);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return body.toString("UTF-8");
        }
    }

    /** Runs the main looper, where answers and events arrive, until the condition holds (20 s at most). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T> Callback<T> answer(AtomicReference<T> box) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                box.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("request failed", error);
            }
        };
    }

    /** The first view with this id under root (depth first), or null. */
    static View find(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static String file(File dir, String name, byte[] content) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private DetailServer() {
    }
}
