/*
 * Shows a user's favorite videos in a pull-to-refresh list and pages them from the server ten at a
 * time through a cursor. It auto-plays whichever item crosses the screen's vertical centre. When
 * the shown user is the signed-in user, each fetched page is also written to the local database,
 * and without Wi-Fi that cache is read page by page, falling back to the server once it returns
 * nothing. The fields posts, nextCursor, hasNext and loading are shared by the scroll listener,
 * refresh and the network callbacks, while feedItemView and playingPost track the single playing
 * item. Data loads, failures, scroll stops, resume and network events each end by scheduling
 * checkVisibleVideo on a Handler.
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

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.FavoritesVideoActivity;
import com.lorrarex.gaia.adapter.FavoritesVideoAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.FavoritesVideo;
import com.lorrarex.gaia.api.response.Post;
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

public class FavoritesVideoFragment extends Fragment {

    /**
     * Set by the view injector in onCreateView and nulled again in onDestroyView.
     */
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    FavoritesVideoAdapter adapter;
    /**
     * Server paging cursor, reset to null before a refresh so the request starts at the first
     * page.
     */
    String nextCursor;
    User user;
    /**
     * Keeps loadVideos from starting overlapping loads; cleared in both callbacks and when no next
     * page exists.
     */
    boolean loading;
    /**
     * The one list instance handed to the adapter, which later loads append to.
     */
    List<Post> posts = new ArrayList<>();
    /**
     * Taken from each server response; while false, fetchVideos sends no request.
     */
    boolean hasNext = true;
    private FeedItemView feedItemView;
    /**
     * The post the playing view was bound to, compared in checkVisibleVideo to notice a recycled
     * view that now shows another post.
     */
    private Post playingPost;
    /**
     * Stops a second cache read from being queued while one is pending; reset in appendPosts on
     * the main thread.
     */
    private boolean readingCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_layout, container, false);
        ButterKnife.inject(this, view);
        setupViews();
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayback(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePlayback(true);
    }

    private void setupViews() {
        // The hosting activity's intent must carry a User extra under
        // FavoritesVideoActivity.userKey, or this line throws.
        user = (User) getActivity().getIntent().getExtras().getSerializable(FavoritesVideoActivity.userKey);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setScrollContainer(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavoritesVideoAdapter(getActivity(),
                posts,
                user,
                hasNext);
        recyclerView.setAdapter(adapter);
        // without wifi, the own favorites are read from the local cache
        if (!NetworkUtils.isWifiConnected(getActivity()) &&
                user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
            loadCachedVideosAsync(true);
        } else {
            loadVideos(true);
        }
    }

    /**
     * With refresh true, the first page is fetched on the calling thread; otherwise loadNextPage
     * runs on ThreadPool.
     */
    final void loadVideos(final boolean refresh) {
        if (!loading) {
            loading = true;
            if (refresh) {
                hasNext = true;
                nextCursor = null;
                fetchVideos(true);
            } else {
                ThreadPool.execute(() -> loadNextPage(refresh));
            }
        }
    }

    /**
     * For the signed-in user off Wi-Fi, the cursor is restored from the database, so server paging
     * continues after the last cached page and not from the in-memory cursor.
     */
    final void loadNextPage(final boolean refresh) {
        if (!NetworkUtils.isWifiConnected(getActivity()) &&
                user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
            nextCursor = DatabaseManager.getInstance().loadCursor(DatabaseManager.FAVORITES_TYPE);
        }
        fetchVideos(refresh);
    }

    final void loadCachedVideosAsync(final boolean refresh) {
        if (!readingCache) {
            readingCache = true;
            ThreadPool.execute(() -> readCachedPosts(refresh));
        }
    }

    /**
     * Runs on a ThreadPool thread, and the result is posted to the main looper because appendPosts
     * touches the adapter and the list.
     */
    final void readCachedPosts(final boolean refresh) {
        // The current list length is passed to loadPosts, so what is read depends on how many
        // posts are already shown.
        final List<Post> list = DatabaseManager.getInstance().loadPosts(DatabaseManager.FAVORITES_TYPE, posts.size());
        new Handler(Looper.getMainLooper()).post(() -> appendPosts(list, refresh));
    }

    final void appendPosts(List list, final boolean refresh) {
        // Reset before the detached check, so a later cache read can still be queued.
        readingCache = false;
        if (getActivity() != null) {
            if (!list.isEmpty()) {
                posts.addAll(list);
                adapter.setData(posts, user, true);
                adapter.notifyDataSetChanged();
                // The 100 ms delay lets the list lay out the new rows before the centred item is
                // measured.
                new Handler().postDelayed(() -> checkVisibleAfterAppend(), 100);
            } else {
                // An empty cache result falls through to the server with the same refresh flag;
                // for example, a first offline open with an empty table ends in loadVideos(true).
                loadVideos(refresh);
            }
        }
    }

    final void checkVisibleAfterAppend() {
        checkVisibleVideo();
    }

    /**
     * On resume a check is posted to run after the current main-thread message; on pause the
     * current video is stopped and forgotten, so the next check starts a fresh playback.
     */
    public void updatePlayback(boolean stop) {
        if (!stop) {
            new Handler().post(() -> checkVisibleOnResume());
        } else if (feedItemView != null) {
            feedItemView.pausePlayback();
            feedItemView = null;
            playingPost = null;
        }
    }

    final void checkVisibleOnResume() {
        checkVisibleVideo();
    }

    private void setListeners() {
        // Pull-to-refresh calls fetchVideos(true) directly, without checking or setting loading.
        pullToRefreshRecyclerView.setOnRefreshListener((base) -> onRefresh(base));
        recyclerView.addOnScrollListener(new FavoritesScrollListener());
    }

    private void onRefresh(PullToRefreshBase base) {
        fetchVideos(true);
    }

    private void fetchVideos(final boolean refresh) {
        // Resetting the cursor and hasNext makes the request ask for the first page even after the
        // last page was reached.
        if (refresh) {
            nextCursor = null;
            hasNext = true;
        }
        if (hasNext) {
            // Asks for 10 posts after nextCursor for the shown user's id.
            DataClient.fetchFavoriteVideos(nextCursor, 10,
                    user.getId(), new Callback<FavoritesVideo>() {

                        @Override
                        public void success(FavoritesVideo video, Response response2) {
                            // Results arriving after the fragment left its activity are dropped,
                            // though loading is still cleared below.
                            if (getActivity() != null) {
                                nextCursor = video.getNextCursor();
                                hasNext = video.isHasNext();
                                pullToRefreshRecyclerView.onRefreshComplete();
                                // An empty page leaves the list and the cache untouched, even on
                                // refresh.
                                if (!(video.getPostList().isEmpty())) {
                                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                    if (refresh) {
                                        // The list is cleared only once a non-empty refresh
                                        // arrives, so old items stay visible until their
                                        // replacements are ready.
                                        posts.clear();
                                    }
                                    if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
                                        // Only the signed-in user's own favorites are cached,
                                        // which matches the offline reads in setupViews and the
                                        // scroll listener.
                                        ThreadPool.execute(() -> saveVideos(refresh, video));
                                    }
                                    appendVideos(video);
                                }
                            }
                            loading = false;
                        }

                        // On refresh the cached favorites are wiped before this page is written,
                        // and the saved cursor is the one loadNextPage later restores.
                        private void saveVideos(boolean refresh, FavoritesVideo video) {
                            if (refresh) {
                                clearCachedPosts();
                            }
                            savePosts(video.getPostList());
                            DatabaseManager.getInstance().saveCursor(nextCursor, DatabaseManager.FAVORITES_TYPE);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Cleared before the detached check, so later loads are not blocked.
                            loading = false;
                            if (getActivity() == null || getView() == null) {
                                return;
                            }
                            // The adapter is given false in place of hasNext, and only its last
                            // position is redrawn.
                            if (adapter.getItemCount() > 0) {
                                adapter.setData(posts, user, false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                            new Handler().post(() -> checkVisibleAfterFailure());
                            // The toast appears only when no connection exists at all; other
                            // failures just end the refresh.
                            if (!NetworkUtils.isNetworkConnected()) {
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                            pullToRefreshRecyclerView.onRefreshComplete();
                        }

                        final void checkVisibleAfterFailure() {
                            checkVisibleVideo();
                        }
                    });
        } else {
            loading = false;
        }
    }

    final void clearCachedPosts() {
        DatabaseManager.getInstance().clearPosts(DatabaseManager.FAVORITES_TYPE);
    }

    /**
     * Writes each non-null post, then the whole list under the favorites type, then each post's
     * user keyed by the post id.
     */
    private void savePosts(List<Post> postList) {
        for (Post post : postList) {
            if (post != null) {
                DatabaseManager.getInstance().savePost(post);
            }
        }
        DatabaseManager.getInstance().savePostList(postList, DatabaseManager.FAVORITES_TYPE);
        for (Post post : postList) {
            DatabaseManager.getInstance().saveUser(post.getUser(), post.getId());
        }
    }

    private void appendVideos(FavoritesVideo video) {
        // The adapter is normally created in setupViews; it is rebuilt here only if it is null.
        if (adapter == null) {
            adapter = new FavoritesVideoAdapter(getActivity(),
                    posts,
                    user,
                    hasNext);
            recyclerView.setAdapter(adapter);
        }
        // Appends to the shared list, which success has already cleared on a refresh.
        posts.addAll(video.getPostList());
        adapter.setData(posts, user, hasNext);
        adapter.notifyDataSetChanged();
        // Waits 500 ms for layout before choosing the centred item.
        new Handler().postDelayed(() -> checkVisibleAfterVideos(), 500);
    }

    final void checkVisibleAfterVideos() {
        checkVisibleVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    // Plays the feed item lying across the vertical centre of the screen and stops the previous one.
    final void checkVisibleVideo() {
        // Only FeedItemView children are checked, and the first in child order that spans the
        // centre wins. For example, a screen height of 1920 gives a centre of 960, so a child
        // whose top is at 700 and whose height is 400 covers 700 to 1100 and is chosen.
        android.support.v7.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int screenCenter = SystemUtils.getCompatScreenHeight() / 2;
        int childCount = layoutManager.getChildCount();
        FeedItemView itemView = null;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null && child instanceof FeedItemView) {
                int[] xy = new int[2];
                child.getLocationOnScreen(xy);
                if (screenCenter >= xy[1] && screenCenter <= xy[1] + child.getHeight()) {
                    itemView = (FeedItemView) child;
                    break;
                }
            }
        }
        // When no item is centred, any playing video is paused and the state is cleared.
        if (itemView == null) {
            if (feedItemView != null) {
                feedItemView.pausePlayback();
            }
            feedItemView = null;
            playingPost = null;
        } else if (feedItemView != null) {
            // For the same view and the same post, playback resumes only if it has stopped, so
            // repeated checks do not restart it; the post comparison catches a recycled view.
            if (feedItemView == itemView && feedItemView.getPost() == playingPost) {
                if (!feedItemView.isVideoPlaying()) {
                    playVideo(itemView);
                }
            } else {
                // The old item is stopped before the new one starts, so at most one video plays.
                feedItemView.pausePlayback();
                feedItemView = null;
                playingPost = null;
                playVideo(itemView);
            }
        } else {
            playVideo(itemView);
        }
    }

    private void playVideo(FeedItemView view) {
        // The cache file is VIDEO_CACHE_DIR/hash/hash, where hash is the MD5 of the video URL.
        String fileName = MD5Utils.md5(view.getPost().getVideoUrl());
        String path = FileUtils.VIDEO_CACHE_DIR + "/" + fileName;
        String file = path + "/" + fileName;
        File f = new File(file);
        // Playback starts if the file is cached, on Wi-Fi, or on mobile data when
        // Config.isGprsPlay allows it. Otherwise feedItemView stays null, so the next check tries
        // again.
        if (f.exists() || NetworkUtils.isWifiConnected(getActivity())
                || (NetworkUtils.isMobileConnected(getActivity()) && Config.isGprsPlay())) {
            feedItemView = view;
            playingPost = view.getPost();
            feedItemView.loadVideo();
        }
    }

    /**
     * Ignored unless the fragment is resumed.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (this.isResumed()) {
            // With Config.isGprsTipPlay set, playback is stopped and every row redrawn before a
            // fresh check, so playVideo applies the network rules again; otherwise only a Wi-Fi
            // connection triggers the redraw and the check.
            if (Config.isGprsTipPlay()) {
                if (feedItemView != null) {
                    feedItemView.pausePlayback();
                    feedItemView = null;
                    playingPost = null;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                new Handler().post(() -> checkVisibleAfterNetworkChange());
            } else if (NetworkUtils.isWifiConnected(getActivity())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                new Handler().post(() -> checkVisibleAfterWifi());
            }
        }
    }

    final void checkVisibleAfterNetworkChange() {
        checkVisibleVideo();
    }

    final void checkVisibleAfterWifi() {
        checkVisibleVideo();
    }

    /**
     * Redraws all rows and rechecks the centred item without stopping the current playback first.
     */
    public void onEventMainThread(NetworkSelectEvent event) {
        if (this.isResumed()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new Handler().post(() -> checkVisibleAfterSelect());
        }
    }

    final void checkVisibleAfterSelect() {
        checkVisibleVideo();
    }

    class FavoritesScrollListener extends RecyclerView.OnScrollListener {

        public FavoritesScrollListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only when scrolling comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // load the next page once the last item is shown
                if (layoutManager.getChildCount() > 0) {
                    View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    int lastItem = layoutManager.getPosition(lastChild);
                    // With 10 items, for example, paging starts when the last attached child sits
                    // at adapter position 9.
                    if (lastItem == (layoutManager.getItemCount() - 1)) {
                        if (!NetworkUtils.isWifiConnected(getActivity()) &&
                                user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
                            // Passes false, so the new page is appended instead of replacing the
                            // list.
                            loadCachedVideosAsync(false);
                        } else {
                            loadVideos(false);
                        }
                    }
                }
                // A check is posted after every stop, whether or not paging started.
                new Handler().post(() -> updateVisibleVideo());
            }
        }

        final void updateVisibleVideo() {
            checkVisibleVideo();
        }
    }
}
