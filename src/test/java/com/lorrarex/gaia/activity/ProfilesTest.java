/*
 * Drives the profile, follow-list, favourites, user-video, user-search and likers screens under
 * Robolectric against DetailServer, which is started once for the class. Each test signs users in
 * through DetailServer and seeds server state with DataClient calls. To act as another user, a
 * test reads the token that signIn leaves in Config and swaps it with Config.setUserToken. It then
 * launches a screen from a bare activity and opens the Intent that launch recorded, using
 * openStarted. UI checks poll through DetailServer.waitFor, walking the decor view tree for texts
 * or for the posts bound to FeedItemView rows.
 */
package com.lorrarex.gaia.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.customview.ContactItemView;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.event.FavoriteStateChangeEvent;
import com.lorrarex.gaia.event.FollowingStateChangeEvent;
import com.lorrarex.gaia.util.Config;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static com.lorrarex.gaia.DetailServer.answer;
import static com.lorrarex.gaia.DetailServer.find;
import static com.lorrarex.gaia.DetailServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, follow lists, favourites, a user's videos, user search and likers, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp") // tall enough for two video rows at once
public class ProfilesTest {

    /**
     * Counter behind nextMobile; it is pre-incremented and static, so numbers keep rising across
     * the tests of one run and no two tests reuse one.
     */
    private static int next = 0;
    /**
     * Every controller built by open, including the bare activities from app(); JUnit makes a new
     * instance per test, so this holds only the current test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Fresh directory per test, handed to DetailServer.signIn and publish for the files they need.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One server for the whole class, so every test signs in under its own user names to keep
     * their data apart.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @After
    public void closeScreens() {
        // Unregisters the screens' EventBus subscribers, which outlive a test otherwise.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void followFromAProfileThenSeeThemInOnesFollowingList() throws IOException {
        User other = DetailServer.signIn(folder.getRoot(), "pfollowed");
        // Signed in last, so the token in Config is this user's and the follow click below is made
        // as them.
        User me = DetailServer.signIn(folder.getRoot(), "pfollower");
        // Lets onEventMainThread catch the FollowingStateChangeEvent the profile posts; the
        // finally block unregisters it even when a wait fails, so the default bus keeps no
        // reference to this test.
        EventBus.getDefault().register(this);
        try {
            Activity profile = open(UserProfileActivity.class, new Intent().putExtra("user", other).putExtra("is_mine", false));
            // The follow button may not exist right after setup, so the click waits for it.
            waitFor(() -> profile.findViewById(R.id.follow));
            profile.findViewById(R.id.follow).performClick();
            // followed stays null until the event arrives, which is what waitFor polls on; the
            // event's user must then read as followed.
            assertTrue(waitFor(() -> followed).getUserFollow().getUser().isFollowing());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // Shows the signed-in user's FOLLOWIED list; the launch only records an Intent, which
        // openStarted then builds into a screen.
        FollowedFriendActivity.launch(app(), FriendsType.FOLLOWIED, me, true);
        Activity list = openStarted();
        waitForText(list, other.getName());
    }

    @Test
    public void aLikeOnAnotherOnesProfileLeavesTheirFavouritesCount() throws IOException {
        User other = DetailServer.signIn(folder.getRoot(), "pshown");
        Post post = DetailServer.publish(folder.getRoot());
        // The visitor is signed in after the shown user published, so the screen and the like
        // below are seen as the visitor.
        DetailServer.signIn(folder.getRoot(), "pvisitor");
        Activity profile = open(UserProfileActivity.class, new Intent().putExtra("user", other).putExtra("is_mine", false));
        TextView favourites = waitFor(() -> (TextView) profile.findViewById(R.id.favorites_num));
        // Marking the post faved and posting the event mimics the visitor liking it elsewhere; the
        // shown user's favourites count started at "0" and must stay "0", since the like is not
        // theirs.
        post.setIsFaved(true); // as a feed row tells of the visitor's like
        EventBus.getDefault().post(new FavoriteStateChangeEvent(post));
        assertEquals("0", favourites.getText().toString());
    }

    @Test
    public void followersListShowsWhoFollowsMe() throws IOException {
        User fan = DetailServer.signIn(folder.getRoot(), "pfan");
        // Each token is read right after its sign-in, because the next signIn replaces it in
        // Config.
        String fanTicket = Config.getUserToken();
        User me = DetailServer.signIn(folder.getRoot(), "pstar");
        String myTicket = Config.getUserToken();
        Config.setUserToken(fanTicket);
        // Follow is made as the fan through the blocking first() of the Rx call; then the star's
        // token is put back, so the list loads as the star.
        assertEquals(DataClient.Code.SUCCESS.code, DataClient.service.follow(me.getId()).toBlocking().first().getMeta().getCode());
        Config.setUserToken(myTicket);

        FollowersFriendActivity.launch(app(), FriendsType.FOLLOWERS, me, true);
        Activity list = openStarted();
        // The launch must start the followers screen class itself, not some other list screen.
        assertEquals(FollowersFriendActivity.class, list.getClass());
        waitForText(list, fan.getName());
    }

    @Test
    public void favouritesListTheTwoLikedPosts() throws IOException {
        DetailServer.signIn(folder.getRoot(), "pposter");
        Post first = DetailServer.publish(folder.getRoot()), second = DetailServer.publish(folder.getRoot());
        User me = DetailServer.signIn(folder.getRoot(), "pliker");
        // Both likes are made as pliker, the user signed in last, whose favourites are then
        // listed.
        like(first);
        like(second);

        FavoritesVideoActivity.launch(app(), me);
        Activity favourites = openStarted();
        // A set, so row order and a post seen twice in recycled rows don't matter; postIds yields
        // null until two posts are bound.
        assertEquals(new HashSet<>(Arrays.asList(first.getId(), second.getId())), waitFor(() -> postIds(favourites, 2)));
    }

    @Test
    public void userVideosListAllPostsOfTheUser() throws IOException {
        User author = DetailServer.signIn(folder.getRoot(), "pauthor");
        Post first = DetailServer.publish(folder.getRoot()), second = DetailServer.publish(folder.getRoot());
        DetailServer.signIn(folder.getRoot(), "pviewer");

        // The viewer is signed in last, so the author's videos are listed as another user sees
        // them.
        UserVideoActivity.start(app(), author);
        Activity videos = openStarted();
        assertEquals(new HashSet<>(Arrays.asList(first.getId(), second.getId())), waitFor(() -> postIds(videos, 2)));
    }

    @Test
    public void searchByNameFindsTheUser() throws IOException {
        User wanted = DetailServer.signIn(folder.getRoot(), "psought");
        DetailServer.signIn(folder.getRoot(), "pseeker");

        UserSearchActivity.start(app(), null);
        Activity search = openStarted();
        EditText box = waitFor(() -> (EditText) search.findViewById(R.id.search_edit));
        box.setText(wanted.getName());
        // Fires the keyboard's search action on the box, which runs the search for the typed name.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, wanted.getName());

        // Emptying the box goes back to the recommendations, here none: just the search and footer rows.
        RecyclerView rows = find(search.getWindow().getDecorView(), RecyclerView.class);
        // Three rows are the search row, the one matching user and the footer.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        box.setText("");
        // Checked with no wait: clearing the text must drop the result row at once, leaving two.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void likersOfAPostAreListed() throws IOException {
        DetailServer.signIn(folder.getRoot(), "pliked");
        Post post = DetailServer.publish(folder.getRoot());
        User fan = DetailServer.signIn(folder.getRoot(), "plikerone");
        like(post);
        User me = DetailServer.signIn(folder.getRoot(), "plikertwo");
        like(post);

        AtomicReference<Users> firstPage = new AtomicReference<>();
        // The first page is fetched here (null cursor, size 10) because the likers screen is
        // started with it.
        DataClient.fetchFavoriteUsers(null, 10, post.getId(), answer(firstPage));
        // Both likers, pliker one and two, must show; the second is also the signed-in user.
        VideoLikersActivity.start(app(), waitFor(firstPage::get), post.getId());
        Activity likers = openStarted();
        waitForText(likers, fan.getName());
        waitForText(likers, me.getName());
    }

    @Test
    public void contactsUploadShowsTheRegisteredNumber() throws IOException {
        // A number unique to this run, so the contact row below matches exactly one registered
        // user.
        String registeredMobile = nextMobile();
        User friend = DetailServer.signIn(folder.getRoot(), registeredMobile, "pcontact");
        User me = DetailServer.signIn(folder.getRoot(), "puploader");
        // Made as puploader, the user signed in last, through the blocking Rx call.
        assertEquals(DataClient.Code.SUCCESS.code, DataClient.service.follow(friend.getId()).toBlocking().first().getMeta().getCode());
        // Set before the provider is registered, because query reads this static array; the second
        // row's number is one no test signs in with.
        Contacts.rows = new String[][]{{"Dora", registeredMobile}, {"Nobody", "13099999999"}};
        // Registers Contacts under the contacts authority, so the screen's phone-book queries
        // reach these rows.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");

        FollowedFriendActivity.launch(app(), FriendsType.FOLLOWIED, me, true);
        Activity list = openStarted();
        RecyclerView rows = waitFor(() -> find(list.getWindow().getDecorView(), RecyclerView.class));
        // Row 1 is the invite row until contacts were read once.
        waitFor(() -> rows.findViewHolderForAdapterPosition(1)).itemView.performClick();
        waitForText(list, "Dora");
        // Only phone-book entries whose number belongs to a registered user may be listed.
        assertFalse(texts(list.getWindow().getDecorView()).contains("Nobody"));

        find(list.getWindow().getDecorView(), ContactItemView.class).findViewById(R.id.invite).performClick();
        // Invite starts an SMS activity; its text is taken from the intent this list screen
        // started.
        String invitation = shadowOf(list).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(invitation.contains(me.getName())); // the ID the friend is to look for is one's own
    }

    // --- helpers ---

    FollowingStateChangeEvent followed;

    /**
     * EventBus finds this method by its onEventMainThread name and runs it on the main thread; it
     * keeps only the latest event.
     */
    public void onEventMainThread(FollowingStateChangeEvent event) {
        followed = event;
    }

    /** The phone book the contacts screen reads: name and number rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because the provider instance is made by Robolectric, not by the test.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Columns come from the caller, and each row must have as many values as there are
            // columns, or MatrixCursor.addRow throws.
            MatrixCursor cursor = new MatrixCursor(columns);
            // The uri, selection, args and order are ignored, so every query returns all rows.
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * The type, insert, delete and update calls change nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A plain recorded activity to launch screens from; each call builds a new one.
     */
    private Activity app() {
        return open(Activity.class, new Intent());
    }

    private <A extends Activity> Activity open(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the test
        // touches its views.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the activity the app just started, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity openStarted() {
        // The launches above leave their Intent on the application's shadow; null means no screen
        // was started and fails here.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // Builds the class named in the Intent's component and hands it the same Intent, so
            // its extras reach the screen.
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String nextMobile() {
        // Six fixed digits and the counter padded to five: next = 1 gives "13700000001", an
        // 11-digit number.
        return String.format("137000%05d", ++next);
    }

    private static void like(Post post) {
        AtomicReference<BaseResponse> liked = new AtomicReference<>();
        // The callback fills liked asynchronously; waitFor polls until it is set.
        DataClient.service.favorite(post.getId(), answer(liked));
        assertEquals(DataClient.Code.SUCCESS.code, waitFor(liked::get).getMeta().getCode());
    }

    private static void waitForText(Activity activity, String text) {
        // A false result becomes null, so waitFor keeps polling instead of returning at once.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text) ? true : null);
    }

    /**
     * Depth-first over the tree; EditText counts as well, since it is a TextView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The ids of the posts shown, once there are as many as expected. */
    private static Set<String> postIds(Activity activity, int expected) {
        Set<String> ids = new HashSet<>();
        collectPostIds(activity.getWindow().getDecorView(), ids);
        // Returns null below the expected count so waitFor keeps polling; at or above it, the set
        // is the result.
        return ids.size() >= expected ? ids : null;
    }

    private static void collectPostIds(View view, Set<String> ids) {
        // Rows with no post bound yet are skipped.
        if (view instanceof FeedItemView && ((FeedItemView) view).getPost() != null) ids.add(((FeedItemView) view).getPost().getId());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectPostIds(((ViewGroup) view).getChildAt(i), ids);
        }
    }

}
