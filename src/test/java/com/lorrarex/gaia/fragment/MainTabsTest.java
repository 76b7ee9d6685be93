/*
 * Runs the three pages of TabPagesActivity against the server that DetailServer starts once per
 * class, and checks that posts published there appear as FeedItemView rows. Each tab test signs in
 * a new user, publishes a post, opens the activity, turns the ViewPager to the page and waits for
 * that post's row. It then publishes a second post, pulls the shown list and waits for the second
 * row. The like test taps a row's like button and polls the server until the user's first post
 * reports one like. open keeps the controller so that close can tear the activity down after every
 * test.
 */
package com.lorrarex.gaia.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.TabPagesActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;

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
import java.util.concurrent.atomic.AtomicReference;

import static com.lorrarex.gaia.DetailServer.answer;
import static com.lorrarex.gaia.DetailServer.await;

/** The three tabs of the main screen against the server stand-in: the server's posts, pull to refresh, a like. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * A new folder for each test, handed to signIn and publish.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<TabPagesActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @After
    public void close() {
        // Unregisters the tabs' EventBus subscribers, which outlive a test otherwise.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void theFeedsTabShowsOnesPostsAndRefreshes() throws IOException {
        showsAndRefreshes(0);
    }

    @Test
    public void theDiscoverTabShowsThePostsAndRefreshes() throws IOException {
        // a new server: fewer than three recommended users for Discover's header
        showsAndRefreshes(1);
    }

    @Test
    public void theProfileTabShowsOnesPostsAndRefreshes() throws IOException {
        showsAndRefreshes(2);
    }

    @Test
    public void aLikeFromAFeedRowReachesTheServer() throws IOException {
        User me = DetailServer.signIn(folder.getRoot(), "liker");
        Post post = DetailServer.publish(folder.getRoot());
        TabPagesActivity tabs = open();
        FeedItemView row = waitForRow(tabs, post.getId());

        row.findViewById(R.id.likeButton).performClick();

        // The inner await waits for fetchUserPosts to fill mine; the outer await repeats the whole
        // fetch until the first post's like count reads 1, since the like request may reach the
        // server after the click returns.
        await(() -> {
            AtomicReference<Posts> mine = new AtomicReference<>();
            DataClient.fetchUserPosts(new FeedsRequest.Builder().setCount(10).setUserId(me.getId()).build(), answer(mine));
            await(() -> mine.get() != null);
            return mine.get().getPostList().get(0).getLikeCount() == 1;
        });
    }

    /** Signs in with one post, opens the tab and sees it; a second post appears after a pull. */
    private void showsAndRefreshes(int tab) throws IOException {
        // The tab index in the user name gives each tab test its own user.
        DetailServer.signIn(folder.getRoot(), "tab" + tab);
        Post first = DetailServer.publish(folder.getRoot());
        TabPagesActivity tabs = open();
        ((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(tab);
        waitForRow(tabs, first.getId());
        Post second = DetailServer.publish(folder.getRoot());

        pull(find(tabs.getWindow().getDecorView()));

        waitForRow(tabs, second.getId());
    }

    private TabPagesActivity open() {
        controller = Robolectric.buildActivity(TabPagesActivity.class).setup();
        return controller.get();
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pull(PullToRefreshBase<?> view) {
        // x stays at 100 while y runs 10, 40, 400, 1200, 1200, a downward drag of 1190 px from
        // near the top that ends on a repeated point.
        DetailServer.drag(view, new float[]{100, 100, 100, 100, 100}, new float[]{10, 40, 400, 1200, 1200});
    }

    /**
     * Searches the whole decor view on each poll until a shown row bound to this post appears,
     * then returns it.
     */
    private static FeedItemView waitForRow(TabPagesActivity tabs, String postId) {
        AtomicReference<FeedItemView> row = new AtomicReference<>();
        await(() -> {
            row.set(row(tabs.getWindow().getDecorView(), postId));
            return row.get() != null;
        });
        return row.get();
    }

    private static FeedItemView row(View view, String postId) {
        // Depth-first search. A row whose post is not bound yet does not match, and the search
        // goes on into its children.
        if (view instanceof FeedItemView && view.isShown() && ((FeedItemView) view).getPost() != null
                && postId.equals(((FeedItemView) view).getPost().getId())) return (FeedItemView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FeedItemView found = row(((ViewGroup) view).getChildAt(i), postId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list of the tab on screen. */
    private static PullToRefreshRecyclerView find(View view) {
        // Returns the first shown list in depth-first order, or null if no shown list is found.
        if (view instanceof PullToRefreshRecyclerView && view.isShown()) return (PullToRefreshRecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PullToRefreshRecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
