/*
 * Shows a paged discovery feed of posts in a pull-to-refresh list, and auto-plays the video of the
 * post crossing the screen's middle while tab page 1 is selected. On Wi-Fi, setupViews fetches
 * from the network; otherwise it first reads posts cached in the database, falls back to the
 * network when the cache is empty, and repeats this cache-then-network path when the list is
 * scrolled to its very bottom. loadFeeds resolves the cursor off the main thread, then
 * requestFeeds fetches one page with it, appends the posts to the list shared with the adapter,
 * and saves posts, users and the next cursor in the background. The isLoading, hasNext and
 * nextCursor fields carry paging state between these calls, while playingItemView and playingPost
 * track the one item whose video is playing. EventBus events for profile updates, tab changes and
 * network changes rebind the list and queue the playback check through a main-thread Handler.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserSearchActivity;
import com.lorrarex.gaia.adapter.DiscoverFeedsAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Feed;
import com.lorrarex.gaia.api.response.FeedType;
import com.lorrarex.gaia.api.response.Feeds;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.event.UpdateProfileEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MD5Utils;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscoverFragment extends Fragment {

    /**
     * Stops loadFeeds from starting a second load while one is running. It is set when loadFeeds
     * starts and cleared when the request succeeds or fails, or when there is no next page.
     */
    boolean isLoading = false;

    /**
     * Whether the server reported another page. requestFeeds only calls the network while it is
     * true, loadFeeds with refresh resets it to true, and each successful response overwrites it.
     */
    boolean hasNext = true;
    /**
     * Page size used both for discovery pages and for the recommended-users request.
     */
    private int pageSize = 10;
    /**
     * Cursor sent with the next discovery request; null means the first page. It comes from each
     * response and is saved to the database, and loadFeeds without refresh reloads it from there.
     */
    String nextCursor;

    /**
     * The list instance the adapter renders. Apart from the adapter-rebuild branch of the profile
     * event, it is changed in place (cleared or appended) and handed to setData after each change.
     */
    List<Post> posts;
    /**
     * Feed entries of every type from each successful, non-empty page, appended after the posts
     * have been taken out of them.
     */
    List<Feed> feeds;

    // set by DiscoverFragment$$ViewInjector
    PullToRefreshRecyclerView refreshRecyclerView;

    /**
     * Inner list taken from the pull-to-refresh wrapper; the layout manager, adapter, animator and
     * scroll listener are all set on it.
     */
    RecyclerView recyclerView;
    DiscoverFeedsAdapter feedsAdapter;

    /**
     * Null until loadRecommendedUsers succeeds, and passed as it stands, possibly null, to the
     * adapter and to UserSearchActivity.
     */
    RecommendUsers recommendUsers;

    /**
     * The item whose video was last started, and the post it held at that moment. Both are set in
     * playVideo and cleared together wherever playback is paused, so a recycled view now bound to
     * another post can be told apart.
     */
    private FeedItemView playingItemView;
    private Post playingPost;
    // position of the selected tab page; videos only play while it is 1
    private int selectedTab = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Injection must run before setupViews and registerListeners, since both dereference
        // refreshRecyclerView.
        View view = inflater.inflate(R.layout.discover_layout, container, false);
        ButterKnife.inject(this, view);
        setupViews();
        registerListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // False means not gone, so on tab 1 a playback check is queued.
        onVisibilityChanged(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses any playing video and forgets it.
        onVisibilityChanged(true);
    }

    private void setupViews() {
        // Only pulling from the top is enabled; further pages come from the scroll listener
        // instead.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = refreshRecyclerView.getRefreshableView();
        refreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        posts = new ArrayList<>();
        feeds = new ArrayList<>();
        // The adapter gets this same posts list, so later in-place changes appear after a notify
        // call; recommendUsers is still null at this point.
        feedsAdapter = new DiscoverFeedsAdapter(getActivity(), posts, recommendUsers, hasNext,
                new DiscoverFeedsAdapter.OnSearchTouchListener() {
                    @Override
                    public void onSearchTouch() {
                        onSearchTouched();
                    }
                });
        recyclerView.setAdapter(feedsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Without Wi-Fi the cached posts are shown first; loadCachedFeeds calls loadFeeds itself
        // when the cache yields nothing.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            loadFeeds(true);
        } else {
            loadCachedFeeds(true);
        }
        // Runs alongside the feed load, and its callback rebinds only adapter position 0.
        loadRecommendedUsers();
    }

    /**
     * Jumps the list to the top before opening user search with the recommended users loaded so
     * far.
     */
    final void onSearchTouched() {
        recyclerView.scrollToPosition(0);
        UserSearchActivity.start(getActivity(), recommendUsers);
    }

    /**
     * Reads cached discovery posts on a pool thread and appends them on the main thread. Unlike
     * loadFeeds, it neither checks nor sets isLoading.
     */
    final void loadCachedFeeds(boolean refresh) {
        new AsyncTask<Void, Void, List<Post>>() {
            protected List<Post> loadPostsFromDb(Void... params) {
                // The number of posts already held is passed with the type, e.g.
                // loadPosts(DISCOVER_TYPE, 10) once one page of 10 is shown.
                return DatabaseManager.getInstance()
                        .loadPosts(DatabaseManager.DISCOVER_TYPE, posts.size());
            }

            protected void onPostsLoaded(List<Post> posts) {
                Log.v("Download", "setFeeds");
                // A null or empty result hands over to the network load with the same refresh
                // flag.
                if (posts == null || posts.isEmpty()) {
                    loadFeeds(refresh);
                } else {
                    // The parameter shadows the field, hence DiscoverFragment.this to append to
                    // the shared list.
                    DiscoverFragment.this.posts.addAll(posts);
                    feedsAdapter
                            .setData(DiscoverFragment.this.posts, hasNext, recommendUsers);
                    feedsAdapter.notifyDataSetChanged();
                    // Posted so the check runs in a later main-thread message rather than inside
                    // this callback that just changed the adapter.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayingVideo();
                        }
                    });
                }
                super.onPostExecute(posts);
            }

            @Override
            protected List<Post> doInBackground(Void... params) {
                return loadPostsFromDb();
            }

            @Override
            protected void onPostExecute(List<Post> posts) {
                onPostsLoaded(posts);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a network load unless one is already running. With refresh it restarts from the first
     * page; otherwise paging resumes from the cursor stored in the database.
     */
    final void loadFeeds(boolean refresh) {
        if (!isLoading) {
            isLoading = true;
            new AsyncTask<Void, Void, String>() {
                protected String fetchCursor(Void... params) {
                    // These field writes happen on a pool thread, and requestFeeds reads them on
                    // the main thread after onPostExecute.
                    if (refresh) {
                        hasNext = true;
                        nextCursor = null;
                    } else {
                        // Without refresh, the in-memory cursor is replaced by the stored one,
                        // which requestFeeds saved after the last successful non-empty page.
                        nextCursor = DatabaseManager.getInstance()
                                .loadCursor(DatabaseManager.DISCOVER_TYPE);
                    }
                    return nextCursor;
                }

                protected void onCursorFetched(String cursor) {
                    // The list is emptied only here, on the main thread, after the cursor has been
                    // resolved.
                    if (refresh && posts != null) {
                        posts.clear();
                        feedsAdapter.notifyDataSetChanged();
                    }
                    requestFeeds(refresh);
                }

                @Override
                protected String doInBackground(Void... params) {
                    return fetchCursor();
                }

                @Override
                protected void onPostExecute(String cursor) {
                    onCursorFetched(cursor);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void registerListeners() {
        // Pairs with the unregister in onDestroyView; the onEventMainThread methods below receive
        // the events.
        EventBus.getDefault().register(this);
        refreshRecyclerView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                        onPullRefresh(refreshView);
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // at the very bottom the next page is loaded, otherwise the playing video is re-checked
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Two conditions must both hold before another page is requested: the last
                    // laid-out child must be the adapter's last item (e.g. position 10 of an item
                    // count of 11), and its bottom must sit exactly at the list's bottom.
                    if (layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1))
                            == layoutManager
                            .getItemCount() - 1) {
                        if (recyclerView.getChildAt(
                                recyclerView.getChildCount() - 1).getBottom() == recyclerView.getBottom()) {
                            // While a load runs no new one is started; only the video check runs.
                            if (!isLoading) {
                                // Cache first: pages saved earlier are shown before the network is
                                // asked, with loadCachedFeeds falling back to loadFeeds(false).
                                loadCachedFeeds(false);
                            } else {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePlayingVideo();
                                    }
                                });
                            }
                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    updatePlayingVideo();
                                }
                            });
                        }
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayingVideo();
                            }
                        });
                    }
                }
            }
        });
    }

    private void onPullRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // A pull always restarts from the first page, but loadFeeds ignores it if a load is
        // already running.
        loadFeeds(true);
    }

    private void loadRecommendedUsers() {
        DataClient.fetchRecommendUsers(pageSize, null, new Callback<RecommendUsers>() {
            @Override
            public void success(RecommendUsers recommendUsers, Response response) {
                // getActivity() is null once the fragment is detached, and the result is then
                // dropped.
                if (getActivity() != null) {
                    DiscoverFragment.this.recommendUsers = recommendUsers;
                    feedsAdapter.setData(posts, hasNext, recommendUsers);
                    // Only position 0 is rebound, not the whole list.
                    feedsAdapter.notifyItemChanged(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Keeps only PostFeed entries that carry a post, so the result has no nulls and may be empty.
     * The caller has already checked that the feed list is non-null and non-empty.
     */
    private List<Post> extractPosts(Feeds feeds) {
        List<Post> posts = new ArrayList<>();
        for (Feed feed : feeds.getFeedList()) {
            if (feed.getFeedType() == FeedType.PostFeed && feed.getPost() != null) {
                posts.add(feed.getPost());
            }
        }
        return posts;
    }

    /**
     * Removes every cached discovery post; in a refreshed load it runs in the background task
     * before the new page is saved.
     */
    final void clearCachedFeeds() {
        DatabaseManager.getInstance().clearPosts(DatabaseManager.DISCOVER_TYPE);
    }

    /**
     * Runs on a pool thread in three passes: each non-null post is stored, then the list is stored
     * under the discovery type, then each post's user is stored with that post's id.
     */
    private void savePosts(List<Post> posts) {
        for (Post post : posts) {
            if (post != null) {
                DatabaseManager.getInstance().savePost(post);
            }
        }
        DatabaseManager.getInstance().savePostList(posts, DatabaseManager.DISCOVER_TYPE);

        for (Post post : posts) {
            DatabaseManager.getInstance().saveUser(post.getUser(), post.getId());
        }
    }

    /**
     * Fetches one page using pageSize and nextCursor, and both outcomes clear isLoading. For
     * example, a response with hasNext false makes the next call skip the network and take the
     * else branch.
     */
    final void requestFeeds(final boolean refresh) {
        if (hasNext) {
            DataClient.fetchDiscovery(
                    new FeedsRequest.Builder().setCount(pageSize).setCursor(nextCursor).build(),
                    new Callback<Feeds>() {
                        @Override
                        public void success(Feeds feeds, Response response) {
                            if (getActivity() != null) {
                                // Paging state is updated before the background task starts, so
                                // the task saves the new cursor.
                                nextCursor = feeds.getNextCursor();
                                hasNext = feeds.isHasNext();

                                // An empty page still updates the adapter and loading state below,
                                // but saves nothing and adds nothing.
                                if (feeds.getFeedList() != null && !feeds.getFeedList().isEmpty()) {
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            // On refresh the old cache is cleared in the same
                                            // task, before the save, so the stored posts match the
                                            // new first page.
                                            if (refresh) {
                                                clearCachedFeeds();
                                            }
                                            savePosts(extractPosts(feeds));
                                            DatabaseManager.getInstance().saveCursor(nextCursor,
                                                    DatabaseManager.DISCOVER_TYPE);
                                            return null;
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    // For each post feed, in response order, the list gets the
                                    // value savePost returns, appended on the main thread.
                                    for (Feed feed : feeds.getFeedList()) {
                                        if (feed.getFeedType() == FeedType.PostFeed && feed.getPost() != null) {
                                            posts.add(DatabaseManager.getInstance()
                                                    .savePost(feed.getPost()));
                                        }
                                    }
                                    DiscoverFragment.this.feeds.addAll(feeds.getFeedList());
                                }

                                feedsAdapter.setData(posts, hasNext, recommendUsers);
                                feedsAdapter.notifyDataSetChanged();
                                // Clearing the flag lets the next bottom scroll or pull start a
                                // new load.
                                isLoading = false;
                                refreshRecyclerView.onRefreshComplete();
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePlayingVideo();
                                    }
                                });
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The view may already have been reset by ButterKnife.reset after
                            // onDestroyView, hence the null check.
                            isLoading = false;
                            if (refreshRecyclerView != null) {
                                refreshRecyclerView.onRefreshComplete();
                            }
                            // Only the adapter is told there is no next page, and only its last
                            // position is rebound. The hasNext field keeps its value, so a later
                            // bottom scroll can retry.
                            if (feedsAdapter.getItemCount() > 0) {
                                feedsAdapter.setData(posts, false, recommendUsers);
                                feedsAdapter.notifyItemChanged(feedsAdapter.getItemCount() - 1);
                            }
                            // The toast appears only when no network is connected, not for other
                            // failures.
                            if (!NetworkUtils.isNetworkConnected() && getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.network_error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    });
        } else {
            // With no further pages, the load flag is cleared and the pull-to-refresh indicator
            // is stopped.
            isLoading = false;
            refreshRecyclerView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls refreshRecyclerView through the injector until the next onCreateView.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the user on every post whose user id equals the updated user's id, then rebinds the
     * whole list and queues a playback check.
     */
    public void onEventMainThread(UpdateProfileEvent event) {
        if (event.getUser() != null) {
            for (Post post : posts) {
                if (post.getUser().getId().equals(event.getUser().getId())) {
                    post.setUser(event.getUser());
                }
            }

            // The loop above has already run on the old list; this branch then starts over with a
            // new empty list and adapter.
            if (feedsAdapter == null) {
                posts = new ArrayList<>();
                feedsAdapter = new DiscoverFeedsAdapter(getActivity(), posts, recommendUsers,
                        hasNext, new DiscoverFeedsAdapter.OnSearchTouchListener() {
                    @Override
                    public void onSearchTouch() {
                        onSearchTapped();
                    }
                });
                recyclerView.setAdapter(feedsAdapter);
            }

            feedsAdapter.setData(posts, hasNext, recommendUsers);
            feedsAdapter.notifyDataSetChanged();

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onVideoScrollSettled();
                }
            });
        }
    }

    final void onSearchTapped() {
        recyclerView.scrollToPosition(0);
        UserSearchActivity.start(getActivity(), recommendUsers);
    }

    final void onVideoScrollSettled() {
        updatePlayingVideo();
    }

    /**
     * Does nothing unless tab page 1 is selected. It picks the first attached FeedItemView whose
     * on-screen span contains the screen's vertical midpoint, with both edges inclusive. For
     * example, on a 1920 px screen the midpoint is 960, so an item at top 800 with height 400 (800
     * to 1200) is chosen.
     */
    final void updatePlayingVideo() {
        if (selectedTab == 1) {
            RecyclerView.LayoutManager layoutManager = recyclerView
                    .getLayoutManager();
            int count = layoutManager.getChildCount();
            FeedItemView toBePlay = null;
            int middleY = SystemUtils.getCompatScreenHeight() / 2;
            for (int i = 0; i < count; i++) {
                View view = layoutManager.getChildAt(i);
                if (view != null && view instanceof FeedItemView) {
                    int[] locations = new int[2];
                    view.getLocationOnScreen(locations);
                    if (middleY >= locations[1] && middleY <= (locations[1] + view.getHeight())) {
                        toBePlay = (FeedItemView) view;
                        break;
                    }
                }
            }
            // With no item at the midpoint, the current video is paused and forgotten.
            if (toBePlay == null) {
                if (playingItemView != null) {
                    playingItemView.pausePlayback();
                }
                playingItemView = null;
                playingPost = null;
            } else {
                if (playingItemView != null) {
                    // If the same view is still bound to the same post object, it is restarted
                    // only when it has stopped. A recycled view now holding another post fails the
                    // post check and is switched like a new item.
                    if (playingItemView == toBePlay && playingItemView.getPost() == playingPost) {
                        if (!playingItemView.isVideoPlaying()) {
                            playVideo(toBePlay);
                        }
                    } else {
                        playingItemView.pausePlayback();
                        playingItemView = null;
                        playingPost = null;
                        playVideo(toBePlay);
                    }
                } else {
                    playVideo(toBePlay);
                }
            }
        }
    }

    /**
     * Finds the video as videoDir/md5/md5, where md5 is the MD5 of its URL. It starts the video if
     * that file exists, if Wi-Fi is connected, or if mobile data is connected and
     * Config.isGprsPlay() allows it.
     */
    private void playVideo(FeedItemView item) {
        String md5Name = MD5Utils.md5(item.getPost().getVideoUrl());
        String destDir = FileUtils.videoDir + "/" + md5Name;
        String dest = destDir + "/" + md5Name;
        File destFile = new File(dest);
        if (destFile.exists()
                || NetworkUtils.isWifiConnected(getActivity())
                || (NetworkUtils.isMobileConnected(getActivity()) && Config.isGprsPlay())) {
            if (selectedTab == 1) {
                // Only a started video is recorded; if no condition holds, the fields stay as the
                // caller left them.
                playingItemView = item;
                playingPost = item.getPost();
                playingItemView.loadVideo();
            }
        }
    }

    /**
     * gone is true from onPause and false from onResume. Every case other than visible on tab 1
     * pauses and forgets the playing video.
     */
    public void onVisibilityChanged(boolean gone) {
        if (!gone && selectedTab == 1) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onVideoScrollIdle();
                }
            });
        } else {
            if (playingItemView != null) {
                playingItemView.pausePlayback();
                playingItemView = null;
                playingPost = null;
            }
        }
    }

    final void onVideoScrollIdle() {
        updatePlayingVideo();
    }

    /**
     * Stores the newly selected page. Leaving page 1 stops playback at once, while entering it
     * queues a playback check.
     */
    public void onEventMainThread(TabPageSelectChangeEvent event) {
        selectedTab = event.getPosition();
        if (selectedTab != 1) {
            if (playingItemView != null) {
                playingItemView.pausePlayback();
                playingItemView = null;
                playingPost = null;
            }
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onTabVideoCheck();
                }
            });
        }
    }

    final void onTabVideoCheck() {
        updatePlayingVideo();
    }

    /**
     * Ignored unless resumed; otherwise every item is rebound and, on tab 1, a playback check is
     * queued.
     */
    public void onEventMainThread(NetworkSelectEvent event) {
        if (isResumed()) {
            if (feedsAdapter != null) {
                feedsAdapter.notifyDataSetChanged();
            }

            if (selectedTab == 1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkSelectVideoCheck();
                    }
                });
            }
        }
    }

    final void onNetworkSelectVideoCheck() {
        updatePlayingVideo();
    }

    /**
     * Ignored unless resumed. When Config.isGprsTipPlay() is true, the playing video is stopped
     * before the rebind, so the check that follows must pass playVideo's network rules again.
     * Otherwise only a Wi-Fi connection triggers a rebind and check.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (isResumed()) {
            if (Config.isGprsTipPlay()) {
                if (playingItemView != null) {
                    playingItemView.pausePlayback();
                    playingItemView = null;
                    playingPost = null;
                }
                if (feedsAdapter != null) {
                    feedsAdapter.notifyDataSetChanged();
                }
                if (selectedTab == 1) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkVideoCheck();
                        }
                    });
                }
            } else {
                if (NetworkUtils.isWifiConnected(getActivity())) {
                    if (feedsAdapter != null) {
                        feedsAdapter.notifyDataSetChanged();
                    }
                    if (selectedTab == 1) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkRestoredVideoCheck();
                            }
                        });
                    }
                }
            }
        }
    }

    final void onNetworkVideoCheck() {
        updatePlayingVideo();
    }

    final void onNetworkRestoredVideoCheck() {
        updatePlayingVideo();
    }

}
