/*
 * Checks the notification pages and the profile's unread badge with real requests to the server
 * that DetailServer starts once per class. Each test signs in two users in turn and lets the
 * second act on the first through DetailServer.request with the token that Config now holds. It
 * then restores the first user's token and current user, because signIn switches them. open hosts
 * a NotificationFragment in a bare BaseActivity and returns one of its pager's pages; the tests
 * read that page's lists and lay out its RecyclerView by hand. The badge test builds
 * TabPagesActivity instead and uses rebuiltHeader to get a header bound after the counts arrived.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.TabPagesActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.ProfileHeaderView;
import com.lorrarex.gaia.util.Config;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;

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
        // Kept so the test can switch back to the poster and, at the end, query the poster's
        // messages.
        String posterTicket = Config.getUserToken();
        Post post = DetailServer.publish(folder.getRoot());
        DetailServer.signIn(folder.getRoot(), "fan");
        DetailServer.request(Config.getUserToken(), "POST", "/comment", "content=wow&post=" + post.getId());
        Config.setUserToken(posterTicket);
        GaiaApplication.setCurrentUser(poster);

        PostMsgFragment postMsgs = (PostMsgFragment) open(0);
        DetailServer.await(() -> postMsgs.messages.size() == 1);
        assertEquals(1, postMsgs.messages.get(0).getCommentCount());

        // Measuring and laying the list out at 1080x2000 gives it its first row, so getChildAt(0)
        // has a view to click.
        postMsgs.recyclerView.measure(0, 0);
        postMsgs.recyclerView.layout(0, 0, 1080, 2000);
        postMsgs.recyclerView.getChildAt(0).performClick();
        DetailServer.await(() -> postMsgs.messages.isEmpty());
        // The server's message list must be empty too, so opening the row removed the message on
        // the server as well as in the fragment.
        assertTrue(DetailServer.request(posterTicket, "GET", "/message?count=20", null).contains("\"list\":[]"));
    }

    @Test
    public void chatSessionIsListedAndASwipeLeftDeletesIt() throws IOException {
        User me = DetailServer.signIn(folder.getRoot(), "me");
        String myTicket = Config.getUserToken();
        User fan = DetailServer.signIn(folder.getRoot(), "fan");
        // The session id joins the fan's id and then this user's id with a dot.
        DetailServer.request(Config.getUserToken(), "POST", "/chat/msg/text", "session=" + fan.getId() + "." + me.getId() + "&content=hello");
        Config.setUserToken(myTicket);
        GaiaApplication.setCurrentUser(me);

        ChatSessionFragment chats = (ChatSessionFragment) open(1);
        DetailServer.await(() -> chats.sessions.size() == 1);
        RecyclerView list = chats.sessionList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // Drags from x 300 to x 10 at a constant y of 30: a 290 px swipe to the left across the
        // first row.
        DetailServer.drag(list, new float[]{300, 250, 100, 10}, new float[]{30, 30, 30, 30});

        DetailServer.waitFor(() -> chats.sessions.isEmpty()); // after the slide-out animation
        DetailServer.await(() -> {
            try {
                return DetailServer.request(myTicket, "GET", "/chat/session", null).contains("\"list\":[]");
            } catch (IOException e) {
                // Wraps the IOException because the lambda cannot throw a checked exception.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The bell shows chats plus messages on a header rebuilt after the counts came, none once opened. */
    @Test
    public void theBellCountReachesARebuiltHeaderUntilTheBellIsOpened() throws IOException {
        User me = DetailServer.signIn(folder.getRoot(), "me");
        String myTicket = Config.getUserToken();
        Post post = DetailServer.publish(folder.getRoot());
        User fan = DetailServer.signIn(folder.getRoot(), "fan");
        DetailServer.request(Config.getUserToken(), "POST", "/comment", "content=wow&post=" + post.getId());
        DetailServer.request(Config.getUserToken(), "POST", "/chat/msg/text", "session=" + fan.getId() + "." + me.getId() + "&content=hello");
        Config.setUserToken(myTicket);
        GaiaApplication.setCurrentUser(me);
        TabPagesActivity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();
        // Takes the profile page from the activity's fragments; get throws if there is none.
        UserFeedsFragment profile = (UserFeedsFragment) tabs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFeedsFragment).findFirst().get();
        // The unread dot on the tabs turning visible shows that the counts have arrived before the
        // header is rebuilt.
        DetailServer.waitFor(() -> tabs.findViewById(R.id.unread_dot_tip).getVisibility() == View.VISIBLE);

        ProfileHeaderView header = rebuiltHeader(tabs, profile);
        TextView badge = (TextView) header.findViewById(R.id.unread_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // 2 is the comment notification plus the one chat message, which the bell adds together.
        assertEquals("2", badge.getText().toString());

        header.findViewById(R.id.notification_icon).performClick();
        // Rebuilds the header again so the badge is read from a header bound after opening the
        // bell cleared the counts.
        header = rebuiltHeader(tabs, profile);
        assertEquals(View.GONE, header.findViewById(R.id.unread_count).getVisibility());
    }

    /** Asks for the profile again, as when it answers after the counts, and returns the header built for it. */
    private static ProfileHeaderView rebuiltHeader(Activity tabs, UserFeedsFragment profile) {
        ProfileHeaderView shown = DetailServer.waitFor(() -> DetailServer.find(tabs.getWindow().getDecorView(), ProfileHeaderView.class));
        profile.fetchUser();
        RecyclerView list = (RecyclerView) shown.getParent();
        return DetailServer.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            // Accepts only a new view at adapter position 0, and only once the old header has been
            // detached, so the result was bound after fetchUser.
            return holder != null && holder.itemView != shown && shown.getParent() == null ? (ProfileHeaderView) holder.itemView : null;
        });
    }

    /** Opens the notifications as the profile header does, and returns the pager's page. */
    private static Fragment open(int page) {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // container_activity supplies the R.id.container that the fragment is added to.
        activity.setContentView(R.layout.container_activity);
        NotificationFragment notifications = NotificationFragment.newInstance(null);
        activity.getFragmentManager().beginTransaction().add(R.id.container, notifications).addToBackStack(null).commit();
        DetailServer.await(() -> notifications.getView() != null);
        // The tag is the name FragmentPagerAdapter gives the page at this position; the tests cast
        // page 0 to PostMsgFragment and page 1 to ChatSessionFragment.
        return notifications.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.notification_viewpager + ":" + page);
    }
}
