/*
 * Shows a vertically scrolling list of video posts with pull-to-refresh, fetching pages of 10 from
 * the network and caching them in a local database, and auto-plays the one row that crosses the
 * middle of the screen. On creation it fetches from the network on Wi-Fi and reads the cache
 * otherwise; a cache read that returns nothing falls through to a network fetch. The shared posts
 * list, nextCursor, hasNext and the loading flag coordinate paging, while playingItemView and
 * playingPost track playback. Lifecycle callbacks, scrolling, tab switches and network events all
 * end in playVisibleVideo, usually posted through a Handler so it runs after the current
 * main-thread work. EventBus registration lives between onCreateView and onDestroyView.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.VideoAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Feed;
import com.lorrarex.gaia.api.response.FeedType;
import com.lorrarex.gaia.api.response.Feeds;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.event.RefuseReadContactEvent;
import com.lorrarex.gaia.event.SyncroContactEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.event.UpdateProfileEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MD5Utils;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 知道首页的feeds视频列表
 * */
public class FeedsFragment extends Fragment {

    /**
     * Shown when there are posts; nullRefreshView is the placeholder for an empty list. The two
     * swap visibility, and whichever is visible is the one told onRefreshComplete.
     */
    @InjectView(R.id.refresh_recycler_view)
    PullToRefreshRecyclerView refreshRecyclerView; // 下拉刷新Recyclerview

    @InjectView(R.id.null_refresh_view)
    PullToRefreshScrollView nullRefreshView; //无网络占位图

    private RecyclerView recyclerView;

    VideoAdapter adapter;
    /**
     * The same list instance is handed to the adapter and changed in place on the main thread
     * only, so the fragment and the adapter always see the same posts.
     */
    final List<Post> posts = new ArrayList<>(); //知道列表集合
    /**
     * Null means "start from the first page"; a pull refresh resets it to null, and paging may
     * reload it from the database.
     */
    String nextCursor; // 刷新获得的游标
    boolean hasNext = true; // 是否还有下一页
    /**
     * Guards against overlapping loads. It is set by refreshFeeds or the scroll listener and
     * cleared on every completion path: success, failure, hasNext being false, or showCachedPosts
     * on the paging path.
     */
    boolean loading = false; // 标记是否正在刷新

    /**
     * 记录正在播放的item
     */
    private FeedItemView playingItemView;
    /**
     * Kept next to playingItemView because RecyclerView recycles rows: after an adapter refresh
     * the same view may show a different post, so both must match to count as "still playing".
     */
    private Post playingPost;
    private int currentTabPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_recycler_view, null);
        // Views must be injected before setupViews and setupListeners, which use them immediately.
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        setupViews();
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument means "hidden", so resuming passes false and starts playback; onPause
        // passes true to pause it.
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
        EventBus.getDefault().unregister(this);
    }

    private void setupViews() {
        // Both views only pull from the top; loading further pages is driven by the scroll
        // listener instead.
        nullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = refreshRecyclerView.getRefreshableView();
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        // 无网络占位图
        View loadEmptyView = LayoutInflater. from(getActivity()).inflate(R.layout.null_view, null);
        TextView emptyName = ButterKnife.findById(loadEmptyView, R.id.empty_name);
        emptyName.setTypeface(FontsUtils.getDefaultTypeface());
        nullRefreshView.getRefreshableView().addView(loadEmptyView);
        // The placeholder is stretched to full screen height so the scroll view has room to be
        // pulled.
        loadEmptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SystemUtils.getScreenHeight()));

        adapter = new VideoAdapter(getActivity(), posts, hasNext, true);
        recyclerView.setAdapter(adapter);
        // The first load uses the network only on Wi-Fi; otherwise cached posts are shown and the
        // network is used only if the cache is empty.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            //wifi下刷新网络
            refreshFeeds(true);
        } else {
            //非wifi加载本地知道列表
            loadLocalFeeds(true);
        }
    }

    private void loadLocalFeeds(final boolean refresh) {
        // The database read runs on the thread pool; queryCachedPosts then posts the result back
        // to the main looper, because the views and the posts list are touched only there.
        ThreadPool.execute(() -> queryCachedPosts(refresh));
    }

    final void queryCachedPosts(final boolean refresh) {
        // The current list size is passed so the query can depend on how many posts are already
        // shown.
        final List<Post> cachedPosts = DatabaseManager.getInstance().loadPosts(DatabaseManager.FEEDS_TYPE, posts.size());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showCachedPosts(cachedPosts, refresh));
    }

    final void showCachedPosts(List cachedPosts, boolean refresh) {
        // On the paging path the scroll listener set loading, so it is cleared here. If the cache
        // is empty, refreshFeeds(false) below sets it again and continues from the stored cursor.
        if (!refresh) {
            loading = false;
        }
        // The fragment may have been detached while the query ran; without an activity nothing is
        // updated.
        if(getActivity() != null) {
            if(cachedPosts.isEmpty()) {
                refreshFeeds(refresh);
            } else {
                nullRefreshView.setVisibility(View.GONE);
                refreshRecyclerView.setVisibility(View.VISIBLE);
                posts.addAll(cachedPosts);
                adapter.updatePostsWithFooter(posts, hasNext, true);
                adapter.notifyDataSetChanged();
                (new Handler()).postDelayed(() -> resumeVideoAfterShow(), 100L);
            }
        }
    }

    final void resumeVideoAfterShow() {
        playVisibleVideo();
    }

    private void requestFeeds(final boolean refresh) {
        // When hasNext is false no request is made; only the spinner is stopped and loading is
        // cleared.
        if (hasNext) {
            FeedsRequest request = new FeedsRequest.Builder()
                    .setCount(10)
                    .setCursor(nextCursor)
                    .build();
            DataClient.fetchFeeds(request, new Callback<Feeds>() {
                @Override
                public void success(Feeds feeds, Response response) {
                    if (getActivity() != null) {
                        if (nullRefreshView.getVisibility() == View.VISIBLE) {
                            nullRefreshView.onRefreshComplete();
                        } else {
                            refreshRecyclerView.onRefreshComplete();
                        }
                        nextCursor = feeds.getNextCursor();
                        hasNext = feeds.isHasNext();
                        // On refresh the old items are cleared only once the response arrives, so
                        // they stay on screen while the request runs.
                        if (refresh && posts != null) {
                            posts.clear();
                        }
                        if (feeds.getFeedList() != null && !feeds.getFeedList().isEmpty()) {
                            nullRefreshView.setVisibility(View.GONE);
                            refreshRecyclerView.setVisibility(View.VISIBLE);
                            (new AsyncTask<Void, Void, Void>() {
                                protected Void doInBackground(Void... params) {
                                    if (refresh) {
                                        clearCachedFeeds();
                                    }
                                    saveFeeds(extractPosts(feeds));
                                    DatabaseManager.getInstance().saveCursor(nextCursor, DatabaseManager.FEEDS_TYPE);
                                    return null;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // Contacts entries are not listed; a non-empty cover URL from their
                            // post becomes the adapter's invite code. Unlike extractPosts, any
                            // other feed type that carries a post is added to the visible list.
                            for (Feed feed : feeds.getFeedList()) {
                                if (feed.getFeedType() == FeedType.ContactsFeed) {
                                    if (feed.getPost() != null && !feed.getPost().getCoverUrl().isEmpty()) {
                                        adapter.setInviteCode(feed.getPost().getCoverUrl());
                                    }
                                    continue;
                                }
                                if (feed.getPost() != null) {
                                    posts.add(DatabaseManager.getInstance().savePost(feed.getPost()));
                                }
                            }
                            adapter.updatePostsWithFooter(posts, hasNext, true);
                            adapter.notifyDataSetChanged();
                            (new Handler()).post(() -> playVisibleVideo2());
                        } else {
                            // After a refresh the list was just cleared, so an empty first page
                            // shows the placeholder; an empty later page leaves the existing posts
                            // visible.
                            if (posts == null || posts.isEmpty()) {
                                nullRefreshView.setVisibility(View.VISIBLE);
                                refreshRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        loading = false;
                    }
                }

                final void playVisibleVideo2() {
                    playVisibleVideo();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() != null) {
                        if (nullRefreshView.getVisibility() == View.VISIBLE) {
                            nullRefreshView.onRefreshComplete();
                        } else {
                            refreshRecyclerView.onRefreshComplete();
                        }
                        // Passes false in place of hasNext and rebinds only the last row, then
                        // re-checks playback.
                        if(adapter.getItemCount() > 0) {
                            adapter.updatePosts(posts, false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                        (new Handler()).post(() -> playVisibleVideo());
                        // A message is shown only when there is no connection; other failures are
                        // silent.
                        if (!NetworkUtils.isNetworkConnected()) {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        loading = false;
                    }
                }
            });
        } else {
            loading = false;
            if (nullRefreshView.getVisibility() == View.VISIBLE) {
                nullRefreshView.onRefreshComplete();
            } else {
                refreshRecyclerView.onRefreshComplete();
            }
        }
    }

    /**
     * 下拉或上拉刷新知道
     */
    private void refreshFeeds(final boolean refresh) {
        // Pull refresh resets the cursor and hasNext and requests the first page directly; paging
        // instead reads the saved cursor off the main thread first.
        if (!loading) {
            loading = true;
            if (refresh) {
                this.hasNext = true;
                nextCursor = null;
                requestFeeds(true);
            } else {
                ThreadPool.execute(() -> loadNextPage(refresh));
            }
        }
    }

    final void loadNextPage(boolean refresh) {
        // The cursor comes from the database rather than memory, because posts shown from the
        // cache (for example on a non-Wi-Fi start) leave nextCursor null while the saved cursor
        // still points past them.
        final String cursor = DatabaseManager.getInstance().loadCursor(DatabaseManager.FEEDS_TYPE);
        new Handler(Looper.getMainLooper()).post(() -> {
            nextCursor = cursor;
            requestFeeds(refresh);
        });
    }

    private List<Post> extractPosts(Feeds feeds) {
        // Keeps only PostFeed entries that carry a post; this is the subset written to the cache.
        List<Post> posts = new ArrayList<>();
        for (Feed feed : feeds.getFeedList()) {
            if (feed.getFeedType() == FeedType.PostFeed && feed.getPost() != null) {
                posts.add(feed.getPost());
            }
        }
        return posts;
    }

    final void clearCachedFeeds() {
        DatabaseManager.getInstance().clearPosts(DatabaseManager.FEEDS_TYPE);
    }

    /**
     * 网络加载之后保存到数据库
     */
    private void saveFeeds(List<Post> posts) {
        // Three passes: each post is saved, then the list is stored under the feeds type, then
        // each post's user is saved keyed by the post id.
        for (Post post : posts) {
            if (post != null) {
                DatabaseManager.getInstance().savePost(post);
            }
        }
        DatabaseManager.getInstance().savePostList(posts, DatabaseManager.FEEDS_TYPE);
        for (Post post : posts) {
            DatabaseManager.getInstance().saveUser(post.getUser(), post.getId());
        }
    }

    private void setupListeners() {
        // 上拉
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops: if the last laid-out row is the adapter's final item and
                // its bottom meets the list's bottom, the next page is loaded through the cache
                // first. Any other stop re-evaluates which video should play.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1))
                            == layoutManager.getItemCount() - 1) {

                        View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        if (view.getBottom() == recyclerView.getBottom() && !loading) {
                            //开始加载下一页
                            loading = true;
                            loadLocalFeeds(false);

                        } else {
                            (new Handler()).post(() -> playVisibleVideo2());
                        }

                    } else {
                        (new Handler()).post(() -> playVisibleVideo());
                    }
                }
            }

            final void playVisibleVideo2() {
                playVisibleVideo();
            }
        });

        // 下拉
        refreshRecyclerView.setOnRefreshListener(pullToRefreshBase -> onRecyclerPullRefresh(pullToRefreshBase));
        // Pulling either the list or the empty placeholder performs the same full refresh.
        nullRefreshView.setOnRefreshListener(pullToRefreshBase -> onNullViewPullRefresh(pullToRefreshBase));
    }

    private void onNullViewPullRefresh(PullToRefreshBase pullToRefreshBase) {
        refreshFeeds(true);
    }

    private void onRecyclerPullRefresh(PullToRefreshBase pullToRefreshBase) {
        refreshFeeds(true);
    }

    /*
     * 通讯录同步事件(个人资料)
     * */
    public void onEventMainThread(SyncroContactEvent event) {
        // Row 0 is rebound only when Config reports an invited friend.
        if (Config.hasInvitedFriend()) {
            if (adapter == null) {
                return;
            }
            adapter.notifyItemChanged(0);
        }
    }

    /*
     * 用户拒绝读取联系人事件(个人资料)
     * */
    public void onEventMainThread(RefuseReadContactEvent event) {
        // Row 0 is rebound so it reflects the refusal.
        adapter.notifyItemChanged(0);
    }

    /*
     * 修改个人信息事件(用户资料页)
     * */
    public void onEventMainThread(UpdateProfileEvent event) {
        if (event.getUser() == null) {
            return;
        }
        // Posts whose author has the event user's id get the new user object in memory. Only these
        // are collected, so the background task iterates its own list rather than the shared posts
        // list.
        final List<Post> updatedPosts = new ArrayList<>();
        for (Post post : posts) {
            if (post.getUser().getId().equals(event.getUser().getId())) {
                post.setUser(event.getUser());
                updatedPosts.add(post);
            }
        }
        (new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                for (Post post : updatedPosts) {
                    DatabaseManager.getInstance().saveUser(event.getUser(), post.getId());
                }
                return null;
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // All rows are redrawn with the new user data, then playback is re-evaluated after that
        // work completes.
        adapter.updatePostsWithFooter(posts, hasNext, true);
        adapter.notifyDataSetChanged();
        (new Handler()).post(() ->
                resumeVideoAfterRefresh()
        );
    }

    final void resumeVideoAfterRefresh() {
        playVisibleVideo();
    }

    /**
     * 找出跨过屏幕中线的item
     * 播放和暂停视频
     */
    final void playVisibleVideo() {
        // 判断是否在第一个tab
        if (this.currentTabPosition != 0) {
            return;
        }
        // Playback runs only on tab 0. The midline is half the compat screen height, and the first
        // FeedItemView whose on-screen span contains it wins. For example, with height 1920 the
        // midline is 960, so a row at top 800 with height 400 (800 to 1200) is chosen.
        int i = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //获取子view的数量
        int childCount = layoutManager.getChildCount();
        //获得屏幕中间的y值
        int height = SystemUtils.getCompatScreenHeight() / 2;
        FeedItemView visibleItemView = null;
        //遍历所有items
        for (; i < childCount; i++) {
            //获取每一个item
            View view = layoutManager.getChildAt(i);
            if (view == null || !(view instanceof FeedItemView)) {
                continue;
            }
            //获取每一个item的y值
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            //如果此item的y值跨过中线
            if (height >= location[1] && height <= location[1] + view.getHeight()) {
                visibleItemView = (FeedItemView) view;
                break;
            }
        }
        //没有item跨过中线
        if (visibleItemView == null) {
            //如果记录的playingItemView不为空 暂停视频
            if (playingItemView != null) {
                playingItemView.pausePlayback();
            }
            playingItemView = null;
            playingPost = null;
            return;
        }
        //如果记录的playingItemView不为空
        if (playingItemView != null) {
            //如果找出的item是记录的playingItemView 并且避开adapter刷新
            if (playingItemView == visibleItemView && playingItemView.getPost() == playingPost) {
                //如果视频不是播放的 播放视频
                if (!playingItemView.isVideoPlaying()) {
                    playVideo(visibleItemView);
                }
                return;
            }
            //找出的item不为playingItemView 暂停视频
            playingItemView.pausePlayback();
            playingItemView = null;
            playingPost = null;
        }
        playVideo(visibleItemView);
    }

    /**
     * 播放找到的item视频
     * */
    private void playVideo(FeedItemView videoView) {
        // Cached videos live at videoDir/<md5>/<md5>, where md5 is the hash of the video URL.
        String name = MD5Utils.md5(videoView.getPost().getVideoUrl()); // 这个是文件夹名字
        String dirName = FileUtils.videoDir + "/" + name;
        String fileName = dirName + "/" + name;
        File file = new File(fileName);

        // && binds tighter than ||, so playback is allowed when the file is cached, or on Wi-Fi,
        // or on mobile data only if Config.isGprsPlay is on.
        if (file.exists()
                || NetworkUtils.isWifiConnected(getActivity())
                || NetworkUtils.isMobileConnected(getActivity()) && Config.isGprsPlay()) {
            if (currentTabPosition == 0) {
                playingItemView = videoView;
                playingPost = videoView.getPost();
                playingItemView.loadVideo();
            }
        }
    }

    /**
     * 更在fragment可见性时候播放和暂停
     * */
    public void onVisibilityChanged(boolean hidden) {
        // Becoming visible on tab 0 re-runs selection after pending work; any other case stops
        // playback and forgets the playing row.
        if (!hidden && currentTabPosition == 0) {
            new Handler().post(() ->
                    resumeVideoAfterScroll()
            );
        } else {
            if (playingItemView != null) {
                playingItemView.pausePlayback();
                playingItemView = null;
                playingPost = null;
            }
        }
    }

    final void resumeVideoAfterScroll() {
        playVisibleVideo();
    }

    /**
     * 监听页面切换
     * */
    public void onEventMainThread(TabPageSelectChangeEvent event) {
        // Leaving tab 0 stops playback; returning to it re-runs selection.
        currentTabPosition = event.getPosition();
        if (currentTabPosition != 0) {

            if (playingItemView != null) {
                playingItemView.pausePlayback();
                playingItemView = null;
                playingPost = null;
            }

        } else {
            (new Handler()).post(() -> resumeVideoAfterNetworkSelect());
        }
    }

    final void resumeVideoAfterNetworkSelect() {
        playVisibleVideo();
    }

    /**
     * 监听wifi可用，播放视频
     * */
    public void onEventMainThread(NetworkSelectEvent event) {
        // Ignored unless resumed. All rows are rebound before playback resumes on tab 0.
        if (!isResumed()) {
            return;
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (currentTabPosition != 0) { //不是第一个tab 不做处理
            return;
        }
        //恢复视频
        (new Handler()).post(() -> resumeVideoAfterNetworkChange());
    }

    final void resumeVideoAfterNetworkChange() {
        playVisibleVideo();
    }

    /**
     * 监听网络变化
     * */
    public void onEventMainThread(NetworkEvent event) {
        if (!isResumed()) {
            return;
        }
        // When the traffic-tip setting is on, any change stops playback first and then re-runs
        // selection, which rechecks the network in playVideo. Otherwise only a Wi-Fi connection
        // triggers a redraw and a resume.
        if (Config.isGprsTipPlay()) { //流量提醒
            if (playingItemView != null) {
                playingItemView.pausePlayback();
                playingItemView = null;
                playingPost = null;
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (currentTabPosition != 0) { //不是第一个tab 不做处理
                return;
            }
            //恢复视频
            (new Handler()).post(() -> resumeVideoAfterTabChange());

        } else {
            if (NetworkUtils.isWifiConnected(getActivity())) { //wifi状态
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (currentTabPosition != 0) { //不是第一个tab 不做处理
                    return;
                }
                //恢复视频
                (new Handler()).post(() -> resumeVideoAfterNetworkRestore());
            }
        }
    }

    /**
     * Posted from the network handler on the traffic-tip path; like the other resume helpers it
     * only delegates to playVisibleVideo.
     */
    final void resumeVideoAfterTabChange() {
        playVisibleVideo();
    }

    /**
     * Posted from the network handler once Wi-Fi is connected; it delegates to playVisibleVideo.
     */
    final void resumeVideoAfterNetworkRestore() {
        playVisibleVideo();
    }
}
