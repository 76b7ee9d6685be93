/*
 * Shows a user's video posts in a pull-to-refresh list and autoplays the row that crosses the
 * middle of the screen. On wifi it pages posts from the server through DataClient using a cursor,
 * and saves posts and cursor to DatabaseManager on a worker thread; otherwise it pages cached
 * posts out of the database. The fields posts, nextCursor, hasMore and loading hold the paging
 * state that these paths share. After each append, scroll stop, resume or network event,
 * updateVideoPlayback works out which row should play, and playingView and playingPost record the
 * current player.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.FavoritesVideoActivity;
import com.lorrarex.gaia.adapter.FavoritesVideoAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MD5Utils;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserVideoFragment extends Fragment {
    /**
     * Set by the injector in onCreateView and set back to null in onDestroyView.
     */
    PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    FavoritesVideoAdapter adapter;
    User user;
    /**
     * Null asks the server for the first page.
     */
    String nextCursor;
    List<Post> posts = new ArrayList<>();
    /**
     * Set in loadPosts before any asynchronous work, so a second call returns at once; each path
     * in requestFeeds clears it when it finishes.
     */
    boolean loading;
    /**
     * Becomes false once the server reports no next page, after which requestFeeds returns without
     * making a request.
     */
    boolean hasMore = true;
    private FeedItemView playingView;
    /**
     * Kept apart from playingView so the code can tell when a recycled view has been rebound to a
     * different post.
     */
    private Post playingPost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.video_layout, container, false);
        ButterKnife.inject(this, contentView);
        setupViews();
        setupListeners();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false (not hidden) schedules a playback check; onPause passes true, which stops
        // the current video.
        onVisibilityChanged(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChanged(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void setupViews() {
        recyclerView = refreshRecyclerView.getRefreshableView();
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Requires the hosting activity's intent to carry a User under
        // FavoritesVideoActivity.userKey.
        user = (User) getActivity().getIntent().getExtras().getSerializable(
                FavoritesVideoActivity.userKey);
        recyclerView.setScrollContainer(true);
        adapter = new FavoritesVideoAdapter(getActivity(), posts, user, hasMore);
        recyclerView.setAdapter(adapter);
        // The first page comes from the network only on wifi; on any other connection the database
        // cache is shown.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            loadPosts(true);
        } else {
            loadCachedPostsAsync(true);
        }
    }

    /**
     * A clearing load resets paging and requests the first page straight away, while an append
     * first restores the cursor on a worker thread.
     */
    final void loadPosts(boolean clearAdapter) {
        if (loading) return;
        loading = true;
        if (clearAdapter) {
            hasMore = true;
            nextCursor = null;
            requestFeeds(true);
        } else {
            // Because of this, requestFeeds is called from the worker thread rather than the main
            // thread.
            ThreadPool.execute(() -> restoreCursor(clearAdapter));
        }
    }

    final void restoreCursor(boolean clearAdapter) {
        // The saved cursor is read only on wifi; otherwise the in-memory nextCursor is used
        // unchanged.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            nextCursor =
                    DatabaseManager.getInstance().loadCursor(DatabaseManager.USER_VIDEO_FEED);
        }
        requestFeeds(clearAdapter);
    }

    final void loadCachedPostsAsync(boolean clearAdapter) {
        ThreadPool.execute(() -> queryCachedPosts(clearAdapter));
    }

    final void queryCachedPosts(boolean clearAdapter) {
        // Passes the number of posts already listed so the query can continue after them. The
        // result goes back to the main thread because appendPosts touches the adapter.
        List<Post> dbPosts =
                DatabaseManager.getInstance().getUserPosts(user.getId(), posts.size());
        new Handler(Looper.getMainLooper()).post(() -> appendPosts(dbPosts, clearAdapter));
    }

    final void appendPosts(List dbPosts, boolean clearAdapter) {
        // The fragment detached while the query ran, so the rows are dropped.
        if (getActivity() == null) {
            return;
        }
        // When the cache runs out it falls back to loadPosts, which makes a network request even
        // off wifi.
        if (!dbPosts.isEmpty()) {
            posts.addAll(dbPosts);
            adapter.setData(posts, user, true);
            adapter.notifyDataSetChanged();
            // The 100 ms delay gives the list time to lay out the new rows before
            // updateVideoPlayback measures where they are on screen.
            new Handler().postDelayed(() -> onListAppended(), 100);
        } else {
            loadPosts(clearAdapter);
        }
    }

    final void onListAppended() {
        updateVideoPlayback();
    }

    private void setupListeners() {
        refreshRecyclerView.setOnRefreshListener(refreshView -> onRefreshRequested(refreshView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 10 items, the lowest attached row sitting at position 9 equals
                    // itemCount - 1 and triggers paging. With no attached children the list never
                    // pages here.
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // load more once the last item is visible
                    if (manager.getChildCount() > 0
                            && manager.getPosition(manager
                            .getChildAt(manager.getChildCount() - 1)) == manager.getItemCount() - 1) {
                        if (NetworkUtils.isWifiConnected(getActivity())) {
                            loadPosts(false);
                        } else {
                            loadCachedPostsAsync(false);
                        }
                    } else {
                        // When not paging, only the playing row is picked again; paging instead
                        // picks it once the new posts arrive.
                        new Handler().post(() -> updateVideoPlayback());
                    }
                }
            }
        });
    }

    private void onRefreshRequested(PullToRefreshBase refreshView) {
        // Pull-to-refresh calls requestFeeds directly, without going through loadPosts or checking
        // the loading flag.
        requestFeeds(true);
    }

    private void requestFeeds(final boolean clearAdapter) {

        // A refresh always starts from the first page, even after the last page was reached.
        if (clearAdapter) {
            nextCursor = null;
            hasMore = true;
        }

        // With no more pages, loading is cleared so that later scroll events are not blocked.
        if (!hasMore) {
            loading = false;
            return;
        }

        // Asks for pages of 10; when there is no user an empty id is sent.
        DataClient.fetchUserPosts(new FeedsRequest.Builder()
                .setCount(10)
                .setCursor(nextCursor)
                .setUserId(user == null ? "" : user.getId())
                .build(), new Callback<Posts>() {
            @Override
            public void success(Posts posts, Response response) {
                onSuccess(posts, response);
            }

            public void onSuccess(final Posts posts, Response response) {
                // The fragment is detached, so only the flag is cleared and the page is dropped.
                if (getActivity() == null) {
                    loading = false;
                    return;
                }
                refreshRecyclerView.onRefreshComplete();
                // The cursor and hasMore are updated even when the page comes back empty.
                nextCursor = posts.getNextCursor();
                hasMore = posts.isHasNext();
                if (!posts.getPostList().isEmpty()) {
                    if (clearAdapter) {
                        // The old list is cleared only when the new page has posts, so a refresh
                        // that returns nothing keeps the rows already shown.
                        UserVideoFragment.this.posts.clear();
                    }
                    // Database writes run on a worker thread; savePostsToDb reads the nextCursor
                    // field at the moment it runs.
                    ThreadPool.execute(() -> savePostsToDb(clearAdapter, posts));
                    onPostsReceived(posts);
                }
                loading = false;
            }

            public void savePostsToDb(boolean clearAdapter, Posts posts) {
                // A refresh replaces the cached feed; an append adds to it.
                if (clearAdapter) {
                    clearCachedPosts();
                }
                savePosts(posts.getPostList());
                DatabaseManager.getInstance().saveCursor(nextCursor,
                        DatabaseManager.USER_VIDEO_FEED);
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                // Passes false as the adapter's last argument and redraws only the final row.
                if (adapter.getItemCount() > 0) {
                    adapter.setData(posts, user, false);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
                // Playback is checked again even after a failed request.
                new Handler().post(this::refreshPlayback);
                // The toast appears only when there is no connection at all and the fragment is
                // still attached.
                if (!NetworkUtils.isNetworkConnected() && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                if (getActivity() == null) {
                    return;
                }
                // Reached only while attached, because the view may already be gone.
                refreshRecyclerView.onRefreshComplete();
            }

            void refreshPlayback() {
                updateVideoPlayback();
            }
        });
    }

    final void clearCachedPosts() {
        DatabaseManager.getInstance().clearPosts(DatabaseManager.USER_VIDEO_FEED);
    }

    private void savePosts(List<Post> posts) {
        // Saves each non-null post on its own, then the ordered list under USER_VIDEO_FEED, then
        // each post's author keyed by the post id.
        for (Post mPost : posts) {
            if (mPost != null) {
                DatabaseManager.getInstance().savePost(mPost);
            }
        }
        DatabaseManager.getInstance().savePostList(posts, DatabaseManager.USER_VIDEO_FEED);
        for (Post post : posts) {
            DatabaseManager.getInstance().saveUser(post.getUser(), post.getId());
        }
    }

    public void onVisibilityChanged(boolean hidden) {
        if (!hidden) {
            // Posted so the check runs after the pending UI work, once the rows have been laid
            // out.
            new Handler().post(this::onResumeCheck);
        } else {
            // Hiding stops the video and forgets it, so the next check starts playback fresh.
            if (playingView != null) {
                playingView.pausePlayback();
                playingView = null;
                playingPost = null;
            }
        }
    }

    final void onResumeCheck() {
        updateVideoPlayback();
    }

    private void onPostsReceived(Posts posts) {
        // The adapter is normally created in setupViews; this builds it only when it is missing.
        if (adapter == null) {
            adapter = new FavoritesVideoAdapter(getActivity(),
                    this.posts, user, hasMore);
            recyclerView.setAdapter(adapter);
        }
        for (Post post : posts.getPostList()) {
            // Each post is also saved here, on the calling thread.
            DatabaseManager.getInstance().savePost(post);
        }

        this.posts.addAll(posts.getPostList());
        adapter.setData(this.posts, user, hasMore);
        adapter.notifyDataSetChanged();
        // Waits 500 ms before choosing a row, giving the list time to lay out the new data.
        new Handler().postDelayed(() -> onPostsLoaded(), 500);
    }

    final void onPostsLoaded() {
        updateVideoPlayback();
    }

    // Plays the feed item that covers the vertical middle of the screen.
    final void updateVideoPlayback() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int itemCount = manager.getChildCount();
        // The screen's midline; on a screen 1920 px tall this is 960.
        int showTop = SystemUtils.getScreenHeight() / 2;
        FeedItemView feedItemView = null;
        // Scans the attached rows in layout order and stops at the first FeedItemView whose
        // on-screen span contains the midline. For example, a row with its top at 800 and a height
        // of 400 covers 800 to 1200 and so includes 960. The bounds are inclusive, so when two
        // rows meet exactly on the midline, the upper one wins.
        for (int i = 0; i < itemCount; i++) {
            View itemView = manager.getChildAt(i);
            if (itemView != null && itemView instanceof FeedItemView) {
                int[] ivLocations = new int[2];
                itemView.getLocationOnScreen(ivLocations);
                if (showTop >= ivLocations[1] &&
                        showTop <= ivLocations[1] + itemView.getHeight()) {
                    feedItemView = (FeedItemView) itemView;
                    break;
                }
            }
        }
        // No row crosses the midline, so any current video is stopped and forgotten.
        if (feedItemView == null) {
            if (playingView != null) {
                playingView.pausePlayback();
            }
            playingView = null;
            playingPost = null;
        } else if (playingView != null) {
            // The same view still shows the same post (compared by reference), so playback
            // restarts only if it has stopped.
            if (playingView == feedItemView && playingView.getPost() == playingPost) {
                if (!playingView.isVideoPlaying()) {
                    startPlayback(feedItemView);
                }
            } else {
                // The old video is stopped before the new one starts, so at most one row tracked
                // here is playing.
                playingView.pausePlayback();
                playingView = null;
                playingPost = null;
                startPlayback(feedItemView);
            }
        } else {
            startPlayback(feedItemView);
        }
    }

    private void startPlayback(FeedItemView feedItemView) {
        // The cache path is VIDEO_CACHE_DIR/<md5 of URL>/<md5 of URL>.
        String videoName = MD5Utils.md5(feedItemView.getPost().getVideoUrl());
        String videoSaveDir = FileUtils.VIDEO_CACHE_DIR + "/" + videoName;
        String videoPath = videoSaveDir + "/" + videoName;

        // play if cached, on wifi, or on mobile data when allowed
        if (new File(videoPath).exists()
                || NetworkUtils.isWifiConnected(getActivity())
                || (NetworkUtils.isMobileConnected(getActivity()) &&
                Config.isGprsPlay())) {
            playingView = feedItemView;
            playingPost = feedItemView.getPost();
            playingView.loadVideo();
        }
    }

    public void onEventMainThread(NetworkEvent event) {
        // Network events are ignored unless the fragment is resumed.
        if (!isResumed()) {
            return;
        }
        // When Config.isGprsTipPlay is true, the current video is stopped, every row is redrawn
        // and a row is picked again. Otherwise this happens only on wifi, and on any other
        // connection the event changes nothing.
        if (Config.isGprsTipPlay()) {
            if (playingView != null) {
                playingView.pausePlayback();
                playingView = null;
                playingPost = null;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new Handler().post(this::onNetworkChangedPlay);
        } else if (NetworkUtils.isWifiConnected(getActivity())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new Handler().post(this::onNetworkReconnect);
        }
    }

    final void onNetworkChangedPlay() {
        updateVideoPlayback();
    }

    final void onNetworkReconnect() {
        updateVideoPlayback();
    }

    public void onEventMainThread(NetworkSelectEvent event) {
        if (!isResumed()) {
            return;
        }
        // Redraws every row, then picks the playing row again after the redraw has been posted.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new Handler().post(this::onNetworkSelected);
    }

    final void onNetworkSelected() {
        updateVideoPlayback();
    }
}
