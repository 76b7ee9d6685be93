package com.lorrarex.gaia.fragment;

import android.app.Activity;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notifications over the own profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @Test
    public void commentIsNotifiedAndOpeningItRemovesIt() throws IOException {
        User poster = DetailServer.signIn(folder.getRoot(), "poster");
        String posterTicket = Config.getUserToken();
        Post post = DetailServer.publish(folder.getRoot());
        DetailServer.signIn(folder.getRoot(), "fan");
        DetailServer.request(Config.getUserToken(), "POST", "/comment", "content=wow&post=" + post.getId());
        Config.setUserToken(posterTicket);
        GaiaApplication.setCurrentUser(poster);

        // as the profile header opens it
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.container_activity);
        NotificationFragment notifications = NotificationFragment.newInstance(null);
        activity.getFragmentManager().beginTransaction().add(R.id.container, notifications).addToBackStack(null).commit();
        DetailServer.await(() -> notifications.getView() != null);
        PostMsgFragment postMsgs = (PostMsgFragment) notifications.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.notification_viewpager + ":0");
        DetailServer.await(() -> postMsgs.messages.size() == 1);
        assertEquals(1, postMsgs.messages.get(0).getCommentCount());

        postMsgs.recyclerView.measure(0, 0);
        postMsgs.recyclerView.layout(0, 0, 1080, 2000);
        postMsgs.recyclerView.getChildAt(0).performClick();
        DetailServer.await(() -> postMsgs.messages.isEmpty());
        assertTrue(DetailServer.request(posterTicket, "GET", "/message?count=20", null).contains("\"list\":[]"));
    }
}
