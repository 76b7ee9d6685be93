/*
 * Shows one user's posts in a pull-to-refresh list and plays the video of the feed item that
 * crosses the vertical middle of the screen. The user comes from the arguments written by
 * newInstance. The first page of posts and the user's profile are fetched through DataClient, and
 * each non-empty page is saved to the database and replaces the list. playVisibleVideo re-picks
 * the playing item after scrolling stops, after a load, on resume and after network events from
 * EventBus, and onPause stops playback. currentFeedView and currentPost together record the item
 * being played, and both are cleared whenever it is paused.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.OthersFeedsAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.customview.UpdateInformationDialog;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.util.ActivityUtils;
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

public class OthersFeedsFragment extends Fragment {

    /**
     * Filled by ButterKnife.inject in onCreateView and nulled again by ButterKnife.reset in
     * onDestroyView.
     */
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    OthersFeedsAdapter adapter;
    /**
     * Passed to the adapter at creation and again through setData after each load. A non-empty
     * load clears it and refills it in place.
     */
    final List<Post> posts = new ArrayList<>();
    /**
     * Starts as the serialized user from the arguments and is replaced by the profile that
     * loadUserInfo fetches.
     */
    User user;
    /**
     * The item whose video was last started. It is compared with the newly picked view so that
     * playback restarts only when the choice changes.
     */
    private FeedItemView currentFeedView;
    /**
     * The post bound to currentFeedView when playback started. A recycled view may later be bound
     * to a different post, so the view alone cannot identify the playing item.
     */
    private Post currentPost;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_feeds_layout, container, false);
        // Sticky registration delivers the last sticky event of each handled type right away. The
        // network handlers ignore it at this point because the fragment is not yet resumed.
        EventBus.getDefault().registerSticky(this);
        // Must run before initViews and setListeners, which both use pullToRefreshRecyclerView.
        ButterKnife.inject(this, view);
        initViews();
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to a later main-thread message, so the visible item is picked after the current
        // resume work finishes.
        updatePlayback(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the playing item and forgets it, so resuming re-picks an item from scratch.
        updatePlayback(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Pairs with registerSticky in onCreateView, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // Needs the "user" entry written by newInstance, because loadFeeds and loadUserInfo read
        // its id.
        user = (User) getArguments().getSerializable("user");
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // Only a pull from the top triggers a refresh. There is no load-more at the bottom.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new OthersFeedsAdapter(getActivity(), posts, user);
        recyclerView.setAdapter(adapter);
        // loadFeeds calls loadUserInfo again when it succeeds, so the profile can be fetched twice
        // on creation.
        loadFeeds();

        loadUserInfo();
    }

    final void loadUserInfo() {

        DataClient.fetchUser(user.getId(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // A null activity means the fragment is detached, so the result is dropped.
                if (getActivity() != null) {
                    OthersFeedsFragment.this.user = user;
                    adapter.setUser(user);
                    // Only the row at position 0 is redrawn for the new user. The post rows are
                    // left as they are.
                    adapter.notifyItemChanged(0);
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }

        });
    }

    private void setListeners() {

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                OthersFeedsFragment.this.onRefresh(refreshView);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling settles, so the item to play is picked once rather than
                // on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posting defers the pick until the scroll callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            playVisibleVideoAfterScroll();
                        }
                    });
                }
            }
        });
    }

    /**
     * This and the other playVisibleVideoAfter methods only call playVisibleVideo. They differ
     * only in which trigger schedules them.
     */
    final void playVisibleVideoAfterScroll() {
        playVisibleVideo();
    }

    private void loadFeeds() {
        // Always asks for the first 8 posts with a null cursor, so a refresh reloads the first
        // page instead of paging further.
        FeedsRequest request = new FeedsRequest.Builder()
                .setCount(8)
                .setCursor(null)
                .setUserId(user.getId())
                .build();

        DataClient.fetchUserPosts(request, new Callback<Posts>() {
            @Override
            public void success(Posts posts, Response response) {
                if (getActivity() != null) {
                    // Stops the refresh indicator on both success and failure.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    // An empty page keeps the posts already shown rather than blanking the list.
                    if (!posts.getPostList().isEmpty()) {
                        // Clearing before appending makes a refresh replace the list instead of
                        // duplicating posts.
                        OthersFeedsFragment.this.posts.clear();
                        appendPosts(posts);
                    }

                    // Each successful load also re-fetches the profile, so pulling to refresh
                    // updates the user row too.
                    loadUserInfo();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    pullToRefreshRecyclerView.onRefreshComplete();
                }
            }
        });
    }

    private void onRefresh(PullToRefreshBase refreshView) {
        loadFeeds();
    }

    private void appendPosts(Posts postResponse) {
        for (Post post : postResponse.getPostList()) {
            // Each post is stored through DatabaseManager before it is shown.
            DatabaseManager.getInstance().savePost(post);
        }
        this.posts.addAll(postResponse.getPostList());
        adapter.setData(posts, user);
        adapter.notifyDataSetChanged();

        // Waits 500 ms so that the pick is made against the rows laid out after the data change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playVisibleVideoAfterLoad();
            }
        }, 500L);
    }

    final void playVisibleVideoAfterLoad() {
        playVisibleVideo();
    }

    public static OthersFeedsFragment newInstance(User user) {
        OthersFeedsFragment fragment = new OthersFeedsFragment();

        Bundle bundle = new Bundle();
        // With a null user the bundle has no "user" entry.
        if (user != null) {
            bundle.putSerializable("user", user);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onEventMainThread(GetAvatarEvent event) {
        // Reacts only to the PROFILE variant and ignores other update targets.
        if (event.getUpdateFragmentType() == UpdateInformationDialog.UpdateFragmentType.PROFILE) {
            ImageUtils.pickAvatar(this);
        }
    }

    public void updatePlayback(boolean isReleasePlayback) {
        // false schedules a re-pick on a later message; true pauses and forgets the current item.
        if (!isReleasePlayback) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    playVisibleVideoAfterResume();
                }
            });
        } else {
            if (currentFeedView != null) {
                currentFeedView.pausePlayback();
                currentFeedView = null;
                currentPost = null;
            }
        }
    }

    final void playVisibleVideoAfterResume() {
        playVisibleVideo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 hands the returned data to pickImageFromIntent and code 2 to
        // saveBitmapFromIntent. Any other code is ignored.
        switch (requestCode) {
            case 1:
                ActivityUtils.pickImageFromIntent(data, this);
                break;
            case 2:
                ActivityUtils.saveBitmapFromIntent(data);
                break;
        }
    }

    /**
     * The first attached FeedItemView whose on-screen span contains the screen's vertical midpoint
     * is chosen. For example, with a 1920 px screen the midpoint is 960, so a row at y 800 with
     * height 400 (800 to 1200) qualifies and the search stops there.
     */
    final void playVisibleVideo() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Counts only the children currently attached to the layout, which are the rows on screen
        // plus any partly visible ones.
        int visibleCount = layoutManager.getChildCount();
        FeedItemView feedView = null;
        int screenVisibleMidHeight = SystemUtils.getCompatScreenHeight() / 2;

        for (int i = 0; i < visibleCount; i++) {
            View view = layoutManager.getChildAt(i);
            // Rows that are not FeedItemView are skipped, so they can never be picked for
            // playback.
            if (view != null && view instanceof FeedItemView) {
                int imageLocation[] = new int[2];
                view.getLocationOnScreen(imageLocation);

                if (screenVisibleMidHeight >= imageLocation[1] &&
                        (screenVisibleMidHeight <= imageLocation[1] + view.getHeight())) {

                    feedView = (FeedItemView) view;
                    break;
                }
            }
        }

        // 无可播放的view, 释放
        if (feedView == null) {
            // No row crosses the midpoint, so the previous video is paused and nothing replaces
            // it.
            if (currentFeedView != null) {
                currentFeedView.pausePlayback();
            }

            currentFeedView = null;
            currentPost = null;

        } else {
            // 当前已有播放, 且可播放的是同一个view
            if (currentFeedView != null) {
                // Same view and same post: the video is restarted only if it has stopped, and left
                // alone if it is still playing.
                if (currentFeedView == feedView && currentFeedView.getPost() == currentPost) {
                    if (!currentFeedView.isVideoPlaying()) {
                        startPlayback(feedView);
                    }
                } else {
                    // A different item was picked, so the old one is paused and cleared before the
                    // new one starts.
                    currentFeedView.pausePlayback();
                    currentFeedView = null;
                    currentPost = null;
                    startPlayback(feedView);
                }

            } else {
                // Nothing was playing, so the picked item is started directly.
                startPlayback(feedView);
            }
        }
    }

    /**
     * The cache file path is videoCacheDir/h/h, where h is the MD5 of the video URL, and the
     * file's existence counts as downloaded. If no condition holds, nothing loads and
     * currentFeedView and currentPost stay as the caller left them.
     */
    private void startPlayback(FeedItemView feedView) {
        String videoUrl = feedView.getPost().getVideoUrl();
        String keyFile = MD5Utils.md5(videoUrl);
        String rootDir = FileUtils.videoCacheDir + "/" + keyFile;
        String path = rootDir + "/" + keyFile;
        File file = new File(path);
        boolean downloaded = file.exists();

        // 已下载, 或 wifi, 或移动网络且允许移动网络播放时, 才播放视频
        if (downloaded || NetworkUtils.isWifiConnected(getActivity())
                || (NetworkUtils.isMobileConnected(getActivity()) && Config.isGprsPlay())) {
            // The fields are set before loadVideo, so later picks can compare against this item.
            currentFeedView = feedView;
            currentPost = currentFeedView.getPost();
            currentFeedView.loadVideo();
        }
    }

    /**
     * Ignored unless resumed. When isGprsTipPlay is set, current playback is dropped, all rows are
     * redrawn and an item is re-picked. Otherwise, rows are redrawn and an item is re-picked only
     * if Wi-Fi is now connected, and nothing happens on other networks.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (isResumed()) {
            if (Config.isGprsTipPlay()) {
                if (currentFeedView != null) {
                    currentFeedView.pausePlayback();
                    currentFeedView = null;
                    currentPost = null;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Posted so the re-pick runs after the rebinding that notifyDataSetChanged
                // schedules.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideoAfterNetworkEvent();
                    }
                });

            } else {
                if (NetworkUtils.isWifiConnected(getActivity())) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            playVisibleVideoAfterConnect();
                        }
                    });

                }
            }
        }
    }

    final void playVisibleVideoAfterNetworkEvent() {
        playVisibleVideo();
    }

    final void playVisibleVideoAfterConnect() {
        playVisibleVideo();
    }

    public void onEventMainThread(NetworkSelectEvent event) {
        // Unlike NetworkEvent, the playing item is not paused first; playVisibleVideo decides
        // whether to keep it or switch.
        if (isResumed()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    playVisibleVideoAfterSelect();
                }
            });

        }
    }

    final void playVisibleVideoAfterSelect() {
        playVisibleVideo();
    }
}
