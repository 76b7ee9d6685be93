package com.lorrarex.gaia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.RegisterRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.customview.SecurityCaptchaDialog;
import com.lorrarex.gaia.customview.SecurityNumDialog;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start against the server stand-in (stubs/server): the launcher, phone sign-in and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSignInTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Before DataClient's class loads; a stand-in another test class already pointed it at is used as it is.
        if (System.getProperty("gaia.server") == null) {
            System.setProperty("gaia.server", "http://127.0.0.1:" + ApiServer.start(0) + "/api");
        }
    }

    @Test
    public void aKnownNumberSignsInFromTheLauncherAndReachesTheTabs() throws IOException {
        String mobile = "13900000007";
        register(mobile, "known");
        // The login screen's background fades forever: frames come only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        enterCode(askCode(launcher, mobile));
        Intent next = waitFor(() -> shadowOf(launcher).peekNextStartedActivity());

        assertEquals(TabPagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertFalse(Config.getUserToken().isEmpty());
        assertEquals("known", GaiaApplication.getCurrentUser().getName());
        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void aWrongCodeShowsTheServersError() {
        ShadowChoreographer.setPaused(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String code = askCode(launcher, "13900000010");

        enterCode((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));

        assertEquals(launcher.getString(R.string.mobile_code_wrong), waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoredSignInOpensTheTabsStraightAway() throws IOException {
        LoginUserData signedIn = register("13900000008", "stored");
        Config.setUserToken(signedIn.getTicket());
        Config.setUser(signedIn.getUser());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEquals(TabPagesActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(signedIn.getUser().getId(), GaiaApplication.getCurrentUser().getId());
    }

    @Test
    public void aTapOnOnesOwnNameInAFeedOpensTheProfileTab() throws IOException {
        LoginUserData signedIn = register("13900000009", "tabs");
        Config.setUserToken(signedIn.getTicket());
        GaiaApplication.setCurrentUser(signedIn.getUser());
        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
        assertEquals(0, EventBus.getDefault().getStickyEvent(TabPageSelectChangeEvent.class).getPosition());

        EventBus.getDefault().post(new MineFeedUserInfoClickEvent());

        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, EventBus.getDefault().getStickyEvent(TabPageSelectChangeEvent.class).getPosition());
    }

    @Test
    public void anUnreadChatShowsTheDotOnTheTabBar() throws IOException {
        LoginUserData reader = register("13900000011", "reader");
        LoginUserData writer = register("13900000012", "writer");
        // Discover's header shows three recommended users.
        register("13900000013", "third");
        register("13900000014", "fourth");
        Config.setUserToken(writer.getTicket());
        AtomicReference<BaseResponse<TextChatMsg>> sent = new AtomicReference<>();
        DataClient.service.sendTextMessage(writer.getUser().getId() + "." + reader.getUser().getId(), "hi", answer(sent));
        waitFor(sent::get);
        Config.setUserToken(reader.getTicket());
        GaiaApplication.setCurrentUser(reader.getUser());

        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();

        waitFor(() -> tabs.findViewById(R.id.unread_dot_tip).getVisibility() == View.VISIBLE ? true : null);
    }

    /** Taps the phone login, gives the number and returns the code the server sends to it. */
    private static String askCode(LauncherActivity launcher, String mobile) {
        launcher.findViewById(R.id.mobile_number).performClick();
        Dialog numDialog = ShadowDialog.getLatestDialog();
        assertTrue(numDialog instanceof SecurityNumDialog);
        ((EditText) numDialog.findViewById(R.id.num_edit)).setText(mobile);
        return smsCode(mobile, () -> {
            numDialog.findViewById(R.id.get_code).performClick();
            return waitFor(() -> ShadowDialog.getLatestDialog() instanceof SecurityCaptchaDialog ? true : null);
        });
    }

    private static void enterCode(String code) {
        ViewGroup boxes = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.captcha_ll);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private LoginUserData register(String mobile, String name) throws IOException {
        String code = smsCode(mobile, () -> {
            AtomicReference<BaseResponse> sent = new AtomicReference<>();
            DataClient.service.sendMobileCode(mobile, answer(sent));
            return waitFor(sent::get);
        });
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2});
        AtomicReference<LoginResponse> registered = new AtomicReference<>();
        DataClient.register(new RegisterRequest(mobile, avatar.getPath(), name, code), answer(registered));
        assertEquals(DataClient.Code.SUCCESS.code, waitFor(registered::get).getMeta().getCode());
        return registered.get().getData();
    }

    /** Runs the step while reading the server's log, where the stand-in SMS gateway writes the code. */
    private static String smsCode(String mobile, Supplier<Object> step) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            step.get();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private static <T> Callback<T> answer(AtomicReference<T> box) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                box.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        };
    }

    /** Runs the main looper (where DataClient answers), a frame at a time, until the value is there. */
    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNotNull("timed out", value.get());
        return value.get();
    }
}
