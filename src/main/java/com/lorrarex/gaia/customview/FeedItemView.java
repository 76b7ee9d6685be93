/*
 * A feed card for one Post: it sizes its video area from the post's dimensions, fills in the
 * counts, user and cover, and plays the post's video on a TextureView through MediaPlayer. setPost
 * binds the data and must come before anything that reads post. loadVideo either plays a cached
 * file at once, or shows a loading overlay and downloads the file on ThreadPool, and the download
 * listener then starts the player on the UI thread. pausePlayback and detaching release the
 * player, and pausePlayback also stops the download. Like state travels between cards through
 * FavoriteStateChangeEvent, and the EventBus registration lasts from attach to detach.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.SimpleDataResponse;
import com.lorrarex.gaia.api.response.ErrorResponse;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.event.FavoriteStateChangeEvent;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.event.MuteEvent;
import com.lorrarex.gaia.event.PostCommentCountEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.fragment.VideoDetailFragment;
import com.lorrarex.gaia.httpengine.downloader.DownloadListener;
import com.lorrarex.gaia.httpengine.downloader.Downloader;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MD5Utils;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class FeedItemView extends RelativeLayout {

    @InjectView(R.id.overlay)
    View touchOverlay;
    @InjectView(R.id.video_container)
    RelativeLayout videoContainer;
    @InjectView(R.id.info_panel)
    View infoPanel;
    @InjectView(R.id.likeButton)
    SpringImageView likeButton;
    @InjectView(R.id.likeCountView)
    TextView likeCountView;
    @InjectView(R.id.commentCountView)
    TextView commentCountView;
    @InjectView(R.id.userNameView)
    TextView userNameView;
    @InjectView(R.id.createTimeView)
    TextView createTimeView;
    @InjectView(R.id.avatarView)
    SpringSimpleDraweeView avatarView;
    @InjectView(R.id.text_view)
    TextView videoTextView;
    @InjectView(R.id.profileButton)
    SpringImageView profileButton;
    @InjectView(R.id.textureView)
    TextureView textureView;
    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;
    @InjectView(R.id.play_button)
    ImageView playButton;
    @InjectView(R.id.videoFrame)
    View videoFrame;
    @InjectView(R.id.coverView)
    SimpleDraweeView coverView;
    @InjectView(R.id.touch_layer)
    RelativeLayout touchLayer;
    @InjectView(R.id.indicator_image)
    ImageView indicatorView;
    @InjectView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.loading_image)
    SimpleDraweeView loadingImage;
    @InjectView(R.id.cover_image)
    SimpleDraweeView localCoverView;

    static final int[] offsets = {-11, 2, 19};
    /**
     * Set by setPost; the click handlers, event handlers and loadVideo all dereference it, so they
     * rely on setPost having been called first.
     */
    public Post post;

    /**
     * Created lazily in startPlayer and reused for later files; releasePlayer releases it and sets
     * it back to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture; startPlayer releases and replaces it before each
     * playback, so only one Surface is held at a time.
     */
    private Surface videoSurface;
    /**
     * Becomes true only after start() returns without throwing, and false again in releasePlayer;
     * isVideoPlaying reports it.
     */
    private boolean isPlaying = false;
    private DownloadListener downloadListener;
    private boolean isProfile;
    /**
     * startDownload replaces this with a new instance for each download; pausePlayback stops it.
     */
    Downloader downloader;
    boolean likeClicked = false;
    /**
     * Keeps repeated loadVideo calls from starting a second download of the same file. It is
     * cleared on completion, on a listener error, on an exception in downloadVideo, and in
     * pausePlayback, and it is written from both the UI thread and the download thread.
     */
    boolean isDownloading = false;
    int hostTabPos = -1;
    int currentTabPos = 0;

    public FeedItemView(Context context) {
        super(context);
        initView();
    }

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the feed_item children become direct children of this view;
        // ButterKnife.inject has to follow the inflate because it looks up those ids.
        inflater.inflate(R.layout.feed_item, this, true);

        ButterKnife.inject(this);

        // Default 4:3 video area until the post's own size is known
        LayoutParams params = (LayoutParams) videoContainer.getLayoutParams();
        // Width minus the side padding on both sides, scaled to 3/4. For a 1080px screen with 30px
        // padding: (1080-60)/4 = 255, and 255*3.0 = 765px. The division by 4 is integer division
        // and happens before the float multiply, so any remainder is dropped.
        params.height = (int) ((SystemUtils.getScreenWidth()-getResources().getDimensionPixelSize(R.dimen.feed_item_plr)*2)/4*3.0f);
        videoContainer.setLayoutParams(params);

        LayoutParams videoFrameParamas = (LayoutParams) videoFrame.getLayoutParams();
        videoFrameParamas.height = params.height;
        // The frame spans the full screen width while the container excludes the padding, and both
        // share the same height.
        videoFrameParamas.width = SystemUtils.getScreenWidth();
        videoFrame.setLayoutParams(videoFrameParamas);

        // The card's total height is the video height plus the user info strip below it.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, params.height + getResources().getDimensionPixelSize(R.dimen.user_info_height)));

        progressBar.setMax(100);

        bindListeners();
    }

    private void bindListeners() {
        // Consumes every touch that reaches the overlay, so nothing beneath it receives touches.
        touchOverlay.setOnTouchListener((view, event) -> true);

        // Acts as a toggle: an already faved post is unfavorited, otherwise likePost favorites it.
        // The local post only changes after the server call succeeds, and an error leaves
        // everything as it was.
        likeButton.setOnClickListener(view -> {
            likeClicked = true;
            SoundPoolPlayer.getInstance().play(R.raw.click);

            if (likeClicked) {
                if (post.isFaved()) {
                    DataClient.service.unfavorite(post.getId(), new SimpleDataResponse<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.setIsFaved(false);

                            // The count is adjusted locally, not re-read from the server response.
                            post.setLikeCount(post.getLikeCount()-1);

                            refreshLikeState();

                            // Every attached card showing the same post id copies these values.
                            // This card receives the event too, and since it carries this same
                            // post the handler just re-applies them.
                            EventBus.getDefault().post(new FavoriteStateChangeEvent(post));
                        }

                        @Override
                        public void onError(ErrorResponse error) {

                        }
                    });
                } else {
                    likePost();
                }
            }
        });

        avatarView.setOnClickListener(view -> {
            // For the user's own post, or on the profile screen, the host is told through an event
            // instead of opening a profile screen.
            if (post.isMine() || isProfile) {
                EventBus.getDefault().post(new MineFeedUserInfoClickEvent());
            } else {
                getContext().startActivity(new Intent(getContext(), UserProfileActivity.class)
                        .putExtra("user", post.getUser())
                        .putExtra("is_mine", post.getUser().getId().equals(GaiaApplication.getCurrentUser().getId())));
            }
        });

        profileButton.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            getContext().startActivity(new Intent(getContext(), VideoDetailActivity.class)
                    .putExtra("feed", post));
        });

        // The button hides itself whether or not a network is available; without one only a toast
        // is shown and nothing is loaded.
        playButton.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            if (NetworkUtils.isNetworkConnected()) {
                loadVideo();
            } else {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            playButton.setVisibility(GONE);
        });

        // Because SimpleOnGestureListener also implements OnDoubleTapListener, the constructor
        // registers it as the double-tap listener. The setOnDoubleTapListener call below then
        // replaces it, so the onDoubleTap that actually runs is the one in that second listener.
        final GestureDetector gesture =
                new GestureDetector(getContext(),
                        new GestureDetector.SimpleOnGestureListener() {

                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                likePost();
                                return true;
                            }

                            @Override
                            public boolean onDoubleTapEvent(MotionEvent e) {
                                return true;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                return true;
                            }
                        });

        gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // likePost only adds a like, so double-tapping an already liked post does nothing.
                likePost();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Returns the detector's result, so touches the detector does not handle are left
        // unconsumed.
        touchLayer.setOnTouchListener((view1, motionEvent) -> {
            if (gesture.onTouchEvent(motionEvent)) {
                return true;
            }

            return false;
        });
    }

    public void setIsProfile(boolean isProfile) {
        this.isProfile = isProfile;
    }

    /**
     * Binds a post and resizes the card. Because setPost can run more than once, it also hides the
     * loading overlay and stops a player left from the previous binding.
     */
    public void setPost(Post post) {
        this.post = post;

        if (post.getHeight() > 0) {
            LayoutParams params = (LayoutParams) videoContainer.getLayoutParams();
            // Keeps the post's aspect ratio at the available width. Example: with 1020px available
            // and a 720x1280 post, 1020/720*1280 = 1813px. The 1.0f factor makes the division
            // floating point.
            params.height = (int) (1.0f*(SystemUtils.getScreenWidth()-getResources().getDimensionPixelSize(R.dimen.feed_item_plr)*2)/post.getWidth()*post.getHeight());
            videoContainer.setLayoutParams(params);

            LayoutParams videoFrameParamas = (LayoutParams) videoFrame.getLayoutParams();
            videoFrameParamas.height = params.height;
            videoFrameParamas.width = SystemUtils.getScreenWidth();
            videoFrame.setLayoutParams(videoFrameParamas);

            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, params.height + getResources().getDimensionPixelSize(R.dimen.user_info_height)));
        } else if (post.getVideoRatioWH() > 0){
            LayoutParams params = (LayoutParams) videoContainer.getLayoutParams();
            params.height = (int) (1.0f*(SystemUtils.getScreenWidth()-getResources().getDimensionPixelSize(R.dimen.feed_item_plr)*2)/post.getVideoRatioWH());
            videoContainer.setLayoutParams(params);

            LayoutParams videoFrameParamas = (LayoutParams) videoFrame.getLayoutParams();
            videoFrameParamas.height = params.height;
            videoFrameParamas.width = SystemUtils.getScreenWidth();
            videoFrame.setLayoutParams(videoFrameParamas);

            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, params.height + getResources().getDimensionPixelSize(R.dimen.user_info_height)));
        }

        commentCountView.setText(String.valueOf(post.getCommentCount()));
        likeCountView.setText(String.valueOf(post.getLikeCount()));
        userNameView.setText(post.getUser().getName());
        avatarView.setImageURI(Uri.parse(post.getUser().getAvatarUrl()));

        // The play button is hidden on Wi-Fi, and on mobile data unless Config.isGprsPlay() is
        // false. With neither connection, its visibility is left as it was.
        if (post.getPostType() == Post.PostType.NORMAL) {
            if (NetworkUtils.isWifiConnected(getContext())) {
                playButton.setVisibility(View.GONE);
            } else if (NetworkUtils.isMobileConnected(getContext())) {
                if (Config.isGprsPlay()) {
                    playButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(post.getCoverUrl())) {
                coverView.setImageURI(Uri.parse(post.getCoverUrl()));
                coverView.setVisibility(VISIBLE);
                localCoverView.setImageURI(Uri.parse(post.getCoverUrl()));
            } else if (!TextUtils.isEmpty(post.getLocalCoverPath())) {
                coverView.setVisibility(VISIBLE);
                coverView.setImageURI(Uri.parse("file://"+post.getLocalCoverPath()));
                localCoverView.setImageURI(Uri.parse("file://"+post.getLocalCoverPath()));
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else {
            // For posts that are not NORMAL, videoUrl is treated as a local file path, and the
            // cover is expected as temp.jpg in the same directory.
            playButton.setVisibility(View.GONE);
            String localVideo = post.getVideoUrl();

            File file = new File(localVideo);

            if (file.isFile()) {
                String cover = "file://"+file.getParent()+"/temp.jpg";
                coverView.setImageURI(Uri.parse(cover));
            }
        }

        loadingLayout.setVisibility(GONE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Fills createTimeView with a relative time built from the post's creation time.
        VideoDetailFragment.showTimeAgo(post.getCreateTime(), createTimeView);
        refreshLikeState();
    }

    public Post getPost() {
        return post;
    }

    /**
     * Redraws the count and the heart icon from the post alone, so the post must be updated before
     * calling it.
     */
    void refreshLikeState() {
        likeCountView.setText(String.valueOf(post.getLikeCount()));

        if (post.isFaved()) {
            likeButton.setBackgroundResource(R.drawable.liked);
        } else {
            likeButton.setBackgroundResource(R.drawable.heart);
        }
    }

    /**
     * Matches by id rather than by instance, so a card holding a different Post object for the
     * same id still picks up the new like state.
     */
    public void onEventMainThread(FavoriteStateChangeEvent event) {
        if (post.getId().equals(event.getPost().getId())) {
            post.setIsFaved(event.getPost().isFaved());
            post.setLikeCount(event.getPost().getLikeCount());
            refreshLikeState();
        }
    }

    public void onEventMainThread(PostCommentCountEvent event) {
        if (post.getId().equals(event.getPost().getId())) {
            post.setCommentCount(event.getPost().getCommentCount());
            commentCountView.setText(String.valueOf(post.getCommentCount()));
        }
    }

    /**
     * Re-reads the sound setting; muted is the inverse of isAutoSound. Without a player there is
     * nothing to change.
     */
    public void onEventMainThread(MuteEvent event) {
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(!Config.isAutoSound());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered with priority 10. The onEventMainThread handlers are delivered on the main
        // thread, and only while the view is attached.
        EventBus.getDefault().register(this, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player and its surface before the view stops receiving events.
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the player before its output Surface, then resets isPlaying; calling it twice is
     * harmless because both references are nulled.
     */
    void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        isPlaying = false;
    }

    /**
     * The cache location is VIDEO_CACHE_DIR/<md5>/<md5>, with the MD5 of the video URL used for
     * both the folder and the file name. An existing file is played right away, and a missing one
     * triggers a download. Handlers made with new Handler() bind to the calling thread's looper,
     * so this is expected to run on the UI thread.
     */
    public void loadVideo() {
        if (post.getPostType() == Post.PostType.NORMAL) {
            String url = post.getVideoUrl();
            String md5Name = MD5Utils.md5(url);
            String dir = FileUtils.VIDEO_CACHE_DIR + "/" + md5Name;

            File file = new File(dir);

            if (!file.exists()) {
                file.mkdirs();
            }

            String videoSavepath = dir + "/" + md5Name;

            File videoFile = new File(videoSavepath);

            if (videoFile.exists()) {
                loadingLayout.setVisibility(GONE);
                playButton.setVisibility(GONE);
                // Playback is posted to a later message instead of running inline.
                new Handler().post(() -> {
                    showTextureAndPlay(videoSavepath);
                });
            } else {
                new Handler().post(() -> {
                    showLoading();
                });

                // Only the first call starts a download; later calls while one is running just
                // show the loading overlay again.
                if (!isDownloading) {
                    isDownloading = true;
                    downloader = new Downloader();
                    ThreadPool.execute(() -> downloadVideo(url, videoSavepath));
                }
            }
        } else {
            // Other post types are not played from here; only the loading overlay is hidden.
            loadingLayout.setVisibility(GONE);
        }
    }

    private void showTextureAndPlay(String filePath) {
        textureView.setVisibility(VISIBLE);
        setTextureListener();
        // Posting playLocalVideo one more message later gives the newly visible TextureView a
        // chance to create its SurfaceTexture. If the texture is still missing, startPlayer's try
        // block fails and the cover stays up.
        new Handler().post(() -> {
            playLocalVideo(filePath);
        });
    }

    private void playLocalVideo(String filePah) {
        startPlayer(filePah);
    }

    void showLoading() {
        ImageUtils.loadDrawable(R.drawable.loading_video, loadingImage);
        loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * Runs on a ThreadPool thread. Completion is detected in onProgress when the fraction reaches
     * 1.0, at which point the flag is cleared and playback starts on a posted message.
     */
    void downloadVideo(String url, String path) {
        try {
            if (downloader != null) {
                downloadListener = new DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onProgress(float progress) {
                        if (progress >= 1.0) {
                            isDownloading = false;
                            new Handler().post(() -> {
                                loadingLayout.setVisibility(GONE);
                                startPlayer(path);
                                textureView.setVisibility(VISIBLE);
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        isDownloading = false;
                        // View.post runs this on the UI thread: the loading overlay is hidden and
                        // the play button comes back so the user can retry.
                        post(() -> {
                            loadingLayout.setVisibility(GONE);
                            playButton.setVisibility(VISIBLE);
                        });
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStop() {

                    }
                };
                downloader.setDownloadListener(downloadListener);
                downloader.download(GaiaApplication.getInstance(), url, path, 3);
            }
        } catch (Exception e) {
            // Clearing the flag lets a later loadVideo try the download again.
            isDownloading = false;
        }
    }

    /**
     * None of the callbacks do any work. Returning false from onSurfaceTextureDestroyed tells
     * TextureView not to release the SurfaceTexture itself.
     */
    void setTextureListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Puts the card back to its idle look. The play button is shown only for NORMAL posts on
     * mobile data with Config.isGprsPlay() off, and the cover is shown over the video. Stopping
     * the download and clearing isDownloading lets a later loadVideo start the download again.
     */
    public void pausePlayback() {
        if (NetworkUtils.isMobileConnected(getContext()) && !Config.isGprsPlay() && post.getPostType() == Post.PostType.NORMAL) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        releasePlayer();

        if (downloader != null) {
            Log.v("DownloadManager", " stop download");
            downloader.stop();
            isDownloading = false;
        }
    }

    /**
     * Only posts that are not NORMAL return early when the surface is missing. Setup runs in a
     * fixed order: a new Surface, then the data source, a blocking prepare(), start(), and finally
     * the mute state. Any exception leaves the cover visible and isPlaying false.
     */
    private void startPlayer(String filePath) {
        if (post.getPostType() != Post.PostType.NORMAL &&
                (textureView == null
                        || textureView.getSurfaceTexture() == null)) {
            return;
        }

        // Listeners are attached only when the player is first created; later files reuse the same
        // player and listeners.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(getContext());
            mediaPlayer.setMuted(Config.isAutoSound());

            mediaPlayer.setOnPreparedListener(player -> {
                onPlayerPrepared(player);
            });

            mediaPlayer.setOnVideoSizeChangedListener(new com.lorrarex.gaia.video.player.MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {

                }
            });

            mediaPlayer.setOnCompletionListener(player -> {
                onPlaybackCompleted(player);
            });
        }

        try {
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            mediaPlayer.start();

            mediaPlayer.setMuted(!Config.isAutoSound());

            isPlaying = true;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The cover is hidden only after start succeeds, so a failed start keeps it covering the
        // empty texture.
        coverView.setVisibility(GONE);
    }

    private void onPlayerPrepared(MediaPlayer player) {
        // Turns on looping once the player reports it is prepared.
        mediaPlayer.setLooping(true);
    }

    /**
     * Restarts from zero on completion, a second way of looping besides setLooping.
     */
    private static void onPlaybackCompleted(MediaPlayer player) {
        player.seekTo(0L);
        player.start();
    }

    /**
     * Only adds a like and never removes one. On success the local count goes up by one and the
     * change is broadcast to the other cards.
     */
    void likePost() {
        if (!post.isFaved()) {
            DataClient.service.favorite(post.getId(), new SimpleDataResponse<String>() {
                @Override
                public void onSuccess(String data) {
                    post.setIsFaved(true);

                    post.setLikeCount(post.getLikeCount()+1);

                    refreshLikeState();

                    EventBus.getDefault().post(new FavoriteStateChangeEvent(post));
                }

                @Override
                public void onError(ErrorResponse error) {

                }
            });
        }
    }

    /**
     * Reflects the last successful start() since the latest release, not the player's live state.
     */
    public boolean isVideoPlaying() {
        return isPlaying;
    }

    public void setHostTabPos(int hostTabPos) {
        this.hostTabPos = hostTabPos;
    }

    /**
     * Records the selected tab position from the event.
     */
    public void onEventMainThread(TabPageSelectChangeEvent event) {
        currentTabPos = event.getPosition();
    }
}
