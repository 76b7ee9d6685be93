/*
 * Runs the launcher and the tab screens end to end under Robolectric against DetailServer, which
 * the class starts once. Each test creates its own accounts through DetailServer.register with a
 * phone number no other test uses. It then either signs in through the dialogs (askCode, then
 * enterCode) or stores a ticket and user directly to open TabPagesActivity. Checks that depend on
 * a server reply go through waitFor, with a supplier that yields null until the expected state
 * shows. The launcher's background fades without end, so tests that build it pause
 * ShadowChoreographer first.
 */
package com.lorrarex.gaia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.internal.ByteStreams;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.customview.EnterInformationDialog;
import com.lorrarex.gaia.customview.GradientBackgroundView;
import com.lorrarex.gaia.customview.RegisterWeChatDialog;
import com.lorrarex.gaia.customview.SecurityCaptchaDialog;
import com.lorrarex.gaia.customview.SecurityNumDialog;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.fragment.NetwortWarnFragment;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static com.lorrarex.gaia.DetailServer.answer;
import static com.lorrarex.gaia.DetailServer.smsCode;
import static com.lorrarex.gaia.DetailServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start against the server stand-in (stubs/server): the launcher, phone sign-in and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSignInTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the class, so all tests share its accounts; hence each test uses its
        // own numbers.
        DetailServer.start();
    }

    @Test
    public void aKnownNumberSignsInFromTheLauncherAndReachesTheTabs() throws IOException {
        String mobile = "13900000007";
        // Creates the account first, so the launcher's sign-in meets a number the server already
        // knows.
        register(mobile, "known");
        // The login screen's background fades forever: frames come only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // askCode returns the code the server sent for this number, and enterCode types it into
        // the captcha dialog.
        enterCode(askCode(launcher, mobile));
        // The next activity starts only once the sign-in reply is handled, so it is polled; peek
        // leaves it queued.
        Intent next = waitFor(() -> shadowOf(launcher).peekNextStartedActivity());

        assertEquals(TabPagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // A non-empty token shows the sign-in stored its ticket in Config.
        assertFalse(Config.getUserToken().isEmpty());
        assertEquals("known", GaiaApplication.getCurrentUser().getName());
        // Opens the tabs with the launcher's own intent; the pager must hold three pages.
        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void theLoginBackgroundFadesThroughOneSetOfImagesUntilTheScreenCloses() {
        ShadowChoreographer.setPaused(true);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        GradientBackgroundView background = launcher.get().findViewById(R.id.gradient_bg);
        // Three images give the view one child each, three in all.
        background.setImages(R.color.login_background_blue, R.color.login_background_yellow, R.color.login_background_red);
        assertEquals(3, background.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first 3 s fade is under way
        // Closing the screen during the first fade; five more seconds carries the clock to six,
        // well past where that fade would end and the next begin.
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, background.getChildAt(2).getVisibility()); // no fade on to the third image
    }

    @Test
    public void aWrongCodeShowsTheServersError() {
        ShadowChoreographer.setPaused(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String code = askCode(launcher, "13900000010");

        // Changing only the first digit keeps the length but makes the code wrong: "4821" becomes
        // "0821", and "0573" becomes "1573".
        enterCode((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));

        assertEquals(launcher.getString(R.string.mobile_code_wrong), waitFor(ShadowToast::getTextOfLatestToast));
        // The captcha dialog is expected to stay open after the error.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoredSignInOpensTheTabsStraightAway() throws IOException {
        LoginUserData signedIn = register("13900000008", "stored");
        // A ticket and user already in Config stand for an earlier sign-in.
        Config.setUserToken(signedIn.getTicket());
        Config.setUser(signedIn.getUser());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Read without waiting, because the launcher must start the tabs during setup() itself.
        assertEquals(TabPagesActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(signedIn.getUser().getId(), GaiaApplication.getCurrentUser().getId());
    }

    @Test
    public void aTapOnOnesOwnNameInAFeedOpensTheProfileTab() throws IOException {
        LoginUserData signedIn = register("13900000009", "tabs");
        Config.setUserToken(signedIn.getTicket());
        // Sets the current user directly instead of through Config.
        GaiaApplication.setCurrentUser(signedIn.getUser());
        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
        // The sticky TabPageSelectChangeEvent records the selected page; 0 is the first.
        assertEquals(0, EventBus.getDefault().getStickyEvent(TabPageSelectChangeEvent.class).getPosition());

        // Checked right after post, so the page change must happen during the post on this thread.
        EventBus.getDefault().post(new MineFeedUserInfoClickEvent());

        // Page 2, the third, is the profile tab.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, EventBus.getDefault().getStickyEvent(TabPageSelectChangeEvent.class).getPosition());
    }

    @Test
    public void theCreateButtonOpensTheRecordScreen() throws IOException {
        TabPagesActivity tabs = openTabs("13900000017", "creator");

        tabs.findViewById(R.id.create_tab).performClick();

        // getNextStartedActivity takes the started intent off the queue.
        assertEquals(RecordActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstSwitchToMobileDataAsksBeforePlaying() throws IOException {
        // Discover's header, laid out here, shows three recommended users.
        for (int i = 19; i < 22; i++) register("139000000" + i, "other" + i);
        TabPagesActivity tabs = openTabs("13900000018", "mobile");
        // Makes the active network a connected mobile one before the app is told of the change.
        shadowOf(tabs.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        tabs.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast and commits the fragment change.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.container) instanceof NetwortWarnFragment);
        // Config's tip flag is expected to be set once the warning has shown.
        assertTrue(Config.isGprsTipPlay());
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
        // Sent with the writer's token; the chat id joins the writer's and the reader's ids with a
        // dot, and answer(sent) fills sent with the reply.
        DataClient.service.sendTextMessage(writer.getUser().getId() + "." + reader.getUser().getId(), "hi", answer(sent));
        // Blocks until the send is answered, so the message exists before the reader opens the
        // tabs.
        waitFor(sent::get);
        // From here on the app acts as the reader.
        Config.setUserToken(reader.getTicket());
        GaiaApplication.setCurrentUser(reader.getUser());

        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();

        // The dot appears only after the unread check comes back, so visibility is polled.
        waitFor(() -> tabs.findViewById(R.id.unread_dot_tip).getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void aNewNumberSignsUpFromTheLauncherAndReachesTheTabs() {
        ShadowChoreographer.setPaused(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        enterCode(askCode(launcher, "13900000015"));
        // An unknown number leads on to EnterInformationDialog, which may show only after the
        // reply, so it is polled.
        Dialog info = waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnterInformationDialog ? ShadowDialog.getLatestDialog() : null);

        // The avatar: the system picker answers with a picture, the crop with the bitmap.
        info.findViewById(R.id.add_avatar_layout).performClick();
        // The avatar tap starts a pick for result; the test answers with an image URI.
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Receiving the picture starts a crop, whose answer carries a 300x300 bitmap under "data".
        ShadowActivity.IntentForResult crop = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        info.findViewById(R.id.user_agreement).performClick();
        // The agreement opens as a dialog of its own, and its text must begin with "User
        // Agreement".
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_content)).getText().toString().startsWith("User Agreement"));
        agreement.findViewById(R.id.agree).performClick();
        ((EditText) info.findViewById(R.id.name_edit)).setText("newcomer");
        info.findViewById(R.id.join_in).performClick();
        // Joining waits on the server, so the test polls until the launcher finishes.
        waitFor(() -> launcher.isFinishing() ? true : null);

        assertEquals(TabPagesActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newcomer", GaiaApplication.getCurrentUser().getName());
        // A non-empty avatar URL shows the cropped bitmap was uploaded.
        assertFalse(GaiaApplication.getCurrentUser().getAvatarUrl().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a bitmap it hands in, as only real decoding does.
    public void anUnknownWeChatUserIsRegisteredAndReachesTheTabs() throws IOException {
        // An openId the server hasn't seen, so the WeChat sign-in registers a new user.
        LauncherActivity launcher = weChatSignIn("wx-new", "wechatter");

        Intent next = waitFor(() -> shadowOf(launcher).peekNextStartedActivity());

        assertEquals(TabPagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wechatter", GaiaApplication.getCurrentUser().getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a bitmap it hands in, as only real decoding does.
    public void aTakenWeChatNameIsChangedInTheRegisterDialog() throws IOException {
        // A phone account takes the name first, so the WeChat name collides.
        register("13900000016", "taken");
        LauncherActivity launcher = weChatSignIn("wx-taken", "taken");
        // The collision brings up RegisterWeChatDialog with the server's name-taken toast.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterWeChatDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(launcher.getString(R.string.register_user_name_is_existed), waitFor(ShadowToast::getTextOfLatestToast));

        ((EditText) dialog.findViewById(R.id.name_edit)).setText("untaken");
        // Joining again with a free name completes the registration.
        dialog.findViewById(R.id.join_in).performClick();

        waitFor(() -> shadowOf(launcher).peekNextStartedActivity());
        assertEquals("untaken", GaiaApplication.getCurrentUser().getName());
    }

    /** Signs in with WeChat (installed) as the identity the ShareSDK stand-in hands over; its avatar is a local picture. */
    private static LauncherActivity weChatSignIn(String openId, String name) throws IOException {
        // A 64x64 PNG on disk serves as the WeChat avatar, handed over by file URI.
        File icon = File.createTempFile("wechat", ".png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The WeChat identity is handed over through system properties: openId, a token made from
        // it, name and icon URI.
        System.setProperty("sharesdk.wechat.openId", openId);
        System.setProperty("sharesdk.wechat.token", "token-" + openId);
        System.setProperty("sharesdk.wechat.name", name);
        System.setProperty("sharesdk.wechat.icon", Uri.fromFile(icon).toString());
        Context app = RuntimeEnvironment.getApplication();
        // Re-initializes Fresco with heap buffers, so fetching and decoding the icon works on the
        // JVM.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setPoolFactory(new HeapPoolFactory()).build());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm counts as WeChat installed; the assertion below expects
        // the button visible once it is there.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowChoreographer.setPaused(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View button = launcher.findViewById(R.id.wechat_account);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return launcher;
    }

    /** Fresco keeps fetched bytes in native memory, whose library is built for Android only: here they stay on the heap. */
    static class HeapPoolFactory extends PoolFactory {
        /**
         * Default pool settings; only the byte-buffer factory is replaced.
         */
        HeapPoolFactory() {
            super(PoolConfig.newBuilder().build());
        }

        @Override
        public PooledByteBufferFactory getPooledByteBufferFactory() {
            // Each buffer is a plain byte array wrapped by buffer(); size hints are ignored.
            return new PooledByteBufferFactory() {
                public PooledByteBuffer newByteBuffer(int size) {
                    return buffer(new byte[size]);
                }

                public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
                    return buffer(ByteStreams.toByteArray(in));
                }

                public PooledByteBuffer newByteBuffer(byte[] bytes) {
                    // Copied, so later changes to the caller's array don't reach the buffer.
                    return buffer(bytes.clone());
                }

                public PooledByteBuffer newByteBuffer(InputStream in, int size) throws IOException {
                    // The size hint is ignored; the whole stream is read.
                    return buffer(ByteStreams.toByteArray(in));
                }

                public PooledByteBufferOutputStream newOutputStream() {
                    return new PooledByteBufferOutputStream() {
                        // Bytes gather in a growing array until toByteBuffer copies them out.
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();

                        public void write(int b) {
                            out.write(b);
                        }

                        public void write(byte[] b, int off, int len) {
                            out.write(b, off, len);
                        }

                        public PooledByteBuffer toByteBuffer() {
                            // toByteArray copies, so later writes don't change a buffer already
                            // handed out.
                            return buffer(out.toByteArray());
                        }

                        public int size() {
                            return out.size();
                        }
                    };
                }

                public PooledByteBufferOutputStream newOutputStream(int size) {
                    return newOutputStream();
                }
            };
        }

        /**
         * Wraps the array without copying; close only sets a flag, as there is no native memory to
         * free.
         */
        private static PooledByteBuffer buffer(byte[] bytes) {
            return new PooledByteBuffer() {
                boolean closed;

                public int size() {
                    return bytes.length;
                }

                public byte read(int offset) {
                    // An offset outside the array throws ArrayIndexOutOfBoundsException.
                    return bytes[offset];
                }

                public void read(int offset, byte[] buffer, int bufferOffset, int length) {
                    System.arraycopy(bytes, offset, buffer, bufferOffset, length);
                }

                public long getNativePtr() {
                    // No native address exists for a heap array.
                    throw new UnsupportedOperationException();
                }

                public void close() {
                    closed = true;
                }

                public boolean isClosed() {
                    return closed;
                }
            };
        }
    }

    /**
     * Registers, stores the ticket and current user, and opens the tabs with no launcher in
     * between.
     */
    private TabPagesActivity openTabs(String mobile, String name) throws IOException {
        LoginUserData signedIn = register(mobile, name);
        Config.setUserToken(signedIn.getTicket());
        GaiaApplication.setCurrentUser(signedIn.getUser());
        return Robolectric.buildActivity(TabPagesActivity.class).setup().get();
    }

    /** Taps the phone login, gives the number and returns the code the server sends to it. */
    private static String askCode(LauncherActivity launcher, String mobile) {
        // Tapping the phone login must show SecurityNumDialog.
        launcher.findViewById(R.id.mobile_number).performClick();
        Dialog numDialog = ShadowDialog.getLatestDialog();
        assertTrue(numDialog instanceof SecurityNumDialog);
        ((EditText) numDialog.findViewById(R.id.num_edit)).setText(mobile);
        // smsCode runs the request and returns the code the server sent to this number; the action
        // waits until the captcha dialog is up, so the code is requested before the test goes on.
        return smsCode(mobile, () -> {
            numDialog.findViewById(R.id.get_code).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SecurityCaptchaDialog ? true : null);
        });
    }

    private static void enterCode(String code) {
        // One EditText per digit, filled in order, one character each.
        ViewGroup boxes = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.captcha_ll);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private LoginUserData register(String mobile, String name) throws IOException {
        // Each registration gets a fresh temporary folder for its avatar; the meta code must be
        // SUCCESS before the data, with ticket and user, is returned.
        LoginResponse registered = DetailServer.register(Files.createTempDirectory("avatar").toFile(), mobile, name);
        assertEquals(DataClient.Code.SUCCESS.code, registered.getMeta().getCode());
        return registered.getData();
    }
}
