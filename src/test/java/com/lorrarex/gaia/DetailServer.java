package com.lorrarex.gaia;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.time.Duration;
import java.util.function.Supplier;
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

    public static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};
    public static final byte[] VIDEO = "\0\0\0\u0018ftypmp42 video".getBytes();
    private static final Random RANDOM = new Random();

    /** Before DataClient's class loads, which reads the setting once: a stand-in already pointed at is used as it is. */
    public static void start() throws IOException {
        if (System.getProperty("gaia.server") == null) {
            System.setProperty("gaia.server", "http://127.0.0.1:" + ApiServer.start(0) + "/api");
        }
    }

    /** Registers a new user and signs in as it, as the sign-in dialogs do; the ticket is in Config. */
    public static User signIn(File dir, String name) throws IOException {
        String mobile = "139" + (10000000 + RANDOM.nextInt(89999999));
        return signIn(dir, mobile, name + mobile.substring(7));
    }

    public static User signIn(File dir, String mobile, String name) throws IOException {
        LoginResponse registered = register(dir, mobile, name);
        assertEquals(DataClient.Code.SUCCESS.code, registered.getMeta().getCode());
        User user = registered.getData().getUser();
        Config.setUserToken(registered.getData().getTicket());
        Config.setUser(user);
        GaiaApplication.setCurrentUser(user);
        return user;
    }

    /** Registers with the code the stand-in sends, leaving the app's sign-in alone. */
    public static LoginResponse register(File dir, String mobile, String name) throws IOException {
        String code = requestCode(mobile);
        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        DataClient.register(new RegisterRequest(mobile, file(dir, "avatar.jpg", JPEG), name, code), answer(registered));
        return await(registered::get);
    }

    /** Asks for a code; the stand-in prints it to its log in place of texting it. */
    public static String requestCode(String mobile) {
        return smsCode(mobile, () -> {
            AtomicReference<BaseResponse> sent = new AtomicReference<>();
            DataClient.service.sendMobileCode(mobile, answer(sent));
            await(sent::get);
        });
    }

    /** Runs the step while reading the server's log, where the stand-in SMS gateway writes the code. */
    public static String smsCode(String mobile, Runnable step) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Publishes a post as the signed-in user, the way the profile's upload does. */
    public static Post publish(File dir) throws IOException {
        Post post = new Post.Builder().setType(Post.PostType.SENDING).setCreateTime(System.currentTimeMillis())
                .setVideoPath(file(dir, "out.mp4", VIDEO))
                .setCoverPath(file(dir, "cover.jpg", JPEG)).setLocal(true).build();
        post.setWidth(480);
        post.setHeight(640);
        PostVideo video = new PostVideo();
        video.setId(DatabaseManager.getInstance().insertVideo(video));
        PostResult listener = new PostResult();
        EventBus.getDefault().register(listener);
        DataClient.publishPost(post, video);
        await(listener.result::get);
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
    public static String request(String ticket, String method, String path, String form) throws IOException {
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

    /** Runs the main looper, where answers and events arrive, until the value is there (not null, not false; 60 s at most). */
    public static <T> T await(Supplier<T> value) {
        return until(value, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** The same with the clock moving a frame at a time, for screens that wait on time (animations, delays). */
    public static <T> T waitFor(Supplier<T> value) {
        return until(value, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)));
    }

    private static <T> T until(Supplier<T> value, Runnable step) {
        long end = System.currentTimeMillis() + 60000;
        while ((value.get() == null || Boolean.FALSE.equals(value.get())) && System.currentTimeMillis() < end) {
            step.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        T result = value.get();
        assertTrue("timed out", result != null && !Boolean.FALSE.equals(result));
        return result;
    }

    public static <T> Callback<T> answer(AtomicReference<T> box) {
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

    /** A finger goes down at the first point, moves through the others 20 ms apart and lets go at the last. */
    public static void drag(View view, float[] xs, float[] ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], ys[i], 0));
        }
    }

    /** The first view with this id under root (depth first), or null. */
    public static View find(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view of this type under root (depth first, root included), or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String file(File dir, String name, byte[] content) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private DetailServer() {
    }
}
