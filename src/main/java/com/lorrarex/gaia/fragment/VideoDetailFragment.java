/*
 * Shows one post's video above a scrollable comment list, plays the video and lets the user add
 * comments. The post comes from the host activity's intent, and its size sets both the portrait
 * video height and the scroll layout's middle snap offset. The video plays from a local cache
 * file, which is downloaded first on a pool thread if it is absent. Every path to playback goes
 * through schedulePlay onto the main thread, and if the TextureView's surface does not exist yet,
 * the surface listener starts playback once it does. Comments load in pages tracked by nextCursor
 * and hasMoreComments, and playPosition carries the playback offset across pause, surface
 * recreation and player rebuilds.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.adapter.CommentsAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.CommentRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Comment;
import com.lorrarex.gaia.api.response.Comments;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.customview.ScrollMiddleLayout;
import com.lorrarex.gaia.customview.SpringSimpleDraweeView;
import com.lorrarex.gaia.event.LoadCommentHistoryEvent;
import com.lorrarex.gaia.event.PostCommentCountEvent;
import com.lorrarex.gaia.httpengine.downloader.Downloader;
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
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDetailFragment extends Fragment {

    final static int[] offsets = new int[]{-11, 2, 19};

    @InjectView(R.id.scroll_layout)
    ScrollMiddleLayout scrollLayout;

    @InjectView(R.id.recycler)
    RecyclerView recyclerView;

    @InjectView(R.id.touch_layout)
    RelativeLayout touchLayout;

    @InjectView(R.id.video_container)
    RelativeLayout videoContainer;

    @InjectView(R.id.cover)
    SimpleDraweeView coverImage;

    @InjectView(R.id.avatar)
    SpringSimpleDraweeView avatarImage;

    @InjectView(R.id.video_info_user_name)
    TextView userNameText;

    @InjectView(R.id.time)
    TextView timeText;

    @InjectView(R.id.send_button)
    TextView sendButton;

    @InjectView(R.id.video_detail_input)
    EditText commentInput;

    @InjectView(R.id.controls)
    RelativeLayout controlsLayout;

    @InjectView(R.id.loading_img)
    SimpleDraweeView loadingImage;

    @InjectView(R.id.video_texture)
    TextureView textureView;

    @InjectView(R.id.play_button)
    ImageView playButton;

    CommentsAdapter commentsAdapter;
    Post post;

    /**
     * Cursor returned with the last comment page, passed back unchanged to request the next one;
     * null until the first page arrives.
     */
    String nextCursor;
    /**
     * Created lazily in playVideo and set back to null in releasePlayer, so every use checks for
     * null first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's current SurfaceTexture; playVideo releases the old one before making
     * a new one.
     */
    Surface surface;
    Downloader downloader;

    /**
     * One list instance shared with the adapter: the adapter is built with it, and later pages and
     * locally sent comments are appended to it.
     */
    final List<Comment> comments = new ArrayList<>();
    /**
     * Last offset read from the player; each start in playVideo and resumePlayback seeks here
     * first.
     */
    long playPosition = 0;

    /**
     * Starts true so the first request for more comments is not blocked; after that it mirrors the
     * server's hasNext flag.
     */
    boolean hasMoreComments = true;

    /**
     * Set only once a playable local file is known; the surface listener uses it to start playback
     * when the surface appears later.
     */
    String videoPath = null;

    boolean commentsLoading = false;

    /**
     * Used to move playback requests from download callbacks onto the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before bindPost and the listeners run, because both read the injected
        // fields; EventBus registration is undone in onDestroyView.
        View view = inflater.inflate(R.layout.video_detail_layout, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        bindPost();
        bindListeners();
        setupTextureListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the comment panel to the middle position each time the fragment resumes.
        scrollLayout.snapToMiddle();
        // Normal posts stream from a cache that is downloaded if needed. A FAILED post instead
        // treats its video URL as a local file path, reads the cover from temp.jpg in the same
        // directory and disables commenting. For example, "/a/b/v.mp4" gives the cover
        // "file:/a/b/temp.jpg".
        if (post.getPostType() != Post.PostType.FAILED) {
            loadVideo();
            // The comment list survives pause and resume, so the first page is requested only
            // while the list is still empty.
            if (comments.isEmpty()) {
                loadDetail();
            }
        } else {
            commentInput.setEnabled(false);
            videoPath = post.getVideoUrl();
            String coverPath = "file:" + new File(videoPath).getParent() + "/temp.jpg";
            coverImage.setImageURI(Uri.parse(coverPath));
            schedulePlay(videoPath);
        }
    }

    @Override
    public void onPause() {
        // The position is captured before release so that the player rebuilt on the next resume
        // seeks back to it.
        super.onPause();
        if (mediaPlayer != null) {
            playPosition = mediaPlayer.getCurrentPosition();
        }
        releasePlayer();
    }

    private void releasePlayer() {
        // Releasing the player also stops any download still in progress; mediaPlayer becomes null
        // so the next playVideo builds a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (downloader != null) {
            downloader.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // EventBus registration from onCreateView is removed here, so comment-history events stop
        // reaching this fragment.
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The aspect ratio comes from the post's width and height when the height is positive,
     * otherwise from the stored ratio, otherwise 4:3. For example, a 1920x1080 post on a 1080-wide
     * screen gives a ratio of about 1.778 and a middleOffset of (int)(1080/1.778) = 607.
     */
    private void bindPost() {
        post = (Post) getActivity().getIntent().getSerializableExtra("feed");
        float videoRatio;
        if (post != null && post.getHeight() > 0) {
            videoRatio = (float) post.getWidth() / (float) post.getHeight();
        } else if (post.getVideoRatioWH() > 0) {
            videoRatio = post.getVideoRatioWH();
        } else {
            videoRatio = 4f / 3f;
        }

        // The portrait video height; it also serves as the scroll layout's snap offset, so the
        // comments start just below the video.
        int middleOffset = (int) (SystemUtils.getScreenWidth() / videoRatio);

        applyScrollOffset(middleOffset);

        LinearLayout.LayoutParams videoParam = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        videoParam.height = middleOffset;
        videoContainer.setLayoutParams(videoParam);

        // Applies the landscape layout when the fragment is created in landscape, since
        // onConfigurationChanged fires only on a later change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        userNameText.setText(post.getUser().getName());
        showTimeAgo(post.getCreateTime(), timeText);
        avatarImage.setImageURI(Uri.parse(post.getUser().getAvatarUrl()));
        // FAILED posts get their local cover in onResume instead.
        if (post.getPostType() != Post.PostType.FAILED) {
            coverImage.setImageURI(Uri.parse(post.getCoverUrl()));
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        commentsAdapter = new CommentsAdapter(getActivity(), post, comments);
        recyclerView.setAdapter(commentsAdapter);
        scrollLayout.bindRecyclerView(recyclerView, false);
    }

    /**
     * Cache location is VIDEO_DIR/<md5(url)>/<md5(url)>, so each URL maps to its own directory,
     * which is created before any download. An existing file plays at once. Otherwise a loading
     * animation shows and the download runs on the thread pool; with no network only a toast
     * appears and nothing plays.
     */
    private void loadVideo() {
        String url = post.getVideoUrl();
        String fileName = MD5Utils.md5(url);
        String dirPath = FileUtils.VIDEO_DIR + "/" + fileName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String videoPathFile = dirPath + "/" + fileName;
        File file = new File(videoPathFile);
        if (file.exists()) {
            videoPath = videoPathFile;
            // Builds a new tap detector; the touch listener installed in bindListeners is simply
            // replaced with one that behaves the same.
            setupGestureDetector();
            schedulePlay(videoPath);
        } else {
            if (NetworkUtils.isNetworkConnected()) {
                ImageUtils.loadDrawable(R.drawable.loading_video, loadingImage);
                // The downloader is created on the main thread before the task is queued, so
                // releasePlayer can stop it even if the task has not started.
                downloader = new Downloader();
                ThreadPool.execute(() -> downloadVideo(url, videoPathFile));
            } else {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on a ThreadPool thread. Only the FINISHED status acts; schedulePlay then moves playback
     * to the main thread whatever thread the listener is called on. A thrown exception reports the
     * error on the main thread, and only while the fragment is still attached.
     */
    private void downloadVideo(String url, String videoPathFile) {
        try {
            if (downloader != null) {
                downloader.setDownloadListener((status, progress, path) -> {
                    if (status == Downloader.DownloadStatus.FINISHED) {
                        videoPath = videoPathFile;
                        schedulePlay(videoPath);
                    }
                });
                downloader.download(GaiaApplication.getInstance(), url, videoPathFile, 3);
            }
        } catch (Exception ex) {
            if (getActivity() != null) {
                new Handler(Looper.getMainLooper()).post( () -> {
                    showLoadError();
                    loadingImage.setVisibility(View.GONE);
                });
            }
        }
    }

    final void showLoadError() {
        Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets callers on any thread ask for playback; playVideo itself always runs on the main
     * thread.
     */
    private void schedulePlay(String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                playVideo(path);
            }
        });
    }

    /**
     * Does nothing until the TextureView has a SurfaceTexture, and the surface listener calls it
     * again once one appears. The player is built, prepared and started only when none exists.
     * Later calls, for example after the surface is recreated, only bind the new surface, seek to
     * playPosition and start.
     */
    private void playVideo(String path) {
        if (textureView != null && textureView.getSurfaceTexture() != null) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer(getActivity());
                mediaPlayer.setOnPreparedListener((player) -> onPrepared(player));
                mediaPlayer.setOnBufferUpdateListener(new MediaPlayer.OnBufferUpdateListener() {

                    @Override
                    public void onBufferUpdate(int percent) {
                    }
                });
                mediaPlayer.setOnCompletionListener((player) -> onPlaybackCompleted(player));

                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(playPosition);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The previous Surface wraps a texture that may be gone, so it is released before the
            // current texture is wrapped.
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    /**
     * Hides the loading animation and the cover only once the player is prepared, so the cover
     * stays until frames can show. This visibility also gates tap and scroll playback.
     */
    private void onPrepared(MediaPlayer player) {
        loadingImage.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    /**
     * Loops the video by seeking to the start and playing again.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        mediaPlayer.seekTo(0L);
        mediaPlayer.start();
    }

    /**
     * Zips the likers (count 10) with a comment page (count 10, starting from nextCursor) so both
     * reach the adapter in one update. The network runs on io and the results arrive on the main
     * thread. Errors go to ignoreError, which leaves the list empty and hasMoreComments unchanged.
     */
    private void loadDetail() {
        Observable.zip(
                DataClient.service.getFavoriteUsers(null, 10, post.getId()),
                DataClient.service.getComments(10, nextCursor, post.getId()),
                (u, c) -> {
                    return buildVideoDetail(u, c);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((detail) -> applyDetail(detail), VideoDetailFragment::ignoreError);
    }

    /**
     * Runs inside the zip on the io thread. Each response's data is a map whose first value is
     * taken as the payload; an empty map yields null for that part.
     */
    static VideoDetail buildVideoDetail(BaseResponse u, BaseResponse c) {
        Users users = null;
        if (u.getData().size() > 0) {
            users = (Users) u.getData().values().toArray()[0];
            users.getNextCursor();
        }

        Comments comments = null;
        if (c.getData().size() > 0) {
            comments = (Comments) c.getData().values().toArray()[0];
        }
        return new VideoDetail(users, comments);
    }

    /**
     * Skipped once the fragment is detached. When the comments part is null, the cursor and the
     * more-pages flag stay as they were, but the likers still reach the adapter.
     */
    private void applyDetail(VideoDetail detail) {
        if (getActivity() != null) {
            if (detail.comments != null) {
                List<Comment> commentList = detail.comments.getCommentList();
                if (commentList != null && !commentList.isEmpty()) {
                    comments.addAll(commentList);
                }
                hasMoreComments = detail.comments.isHasNext();
                nextCursor = detail.comments.getNextCursor();
            }
            commentsAdapter.setComments(comments, hasMoreComments);
            commentsAdapter.setVideoLikers(detail.users);
            commentsAdapter.notifyDataSetChanged();
        }
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Does nothing once the server has reported no further pages. On success the cursor is
     * replaced and the page appended. On failure the cursor is kept, so the next history event
     * asks for the same page again.
     */
    private void loadMoreComments() {
        if (hasMoreComments) {
            CommentRequest commentRequest = new CommentRequest.Builder()
                    .setCount(10)
                    .setCursor(nextCursor)
                    .setPostId(post.getId())
                    .build();
            DataClient.fetchComments(commentRequest, new DataClient.OnFetchCommentDoneCallback() {
                @Override
                public void onCommentFetched(Comments comments) {
                    if (getActivity() != null) {
                        nextCursor = comments.getNextCursor();
                        VideoDetailFragment.this.hasMoreComments = comments.isHasNext();
                        List<Comment> commentList = comments.getCommentList();
                        if (commentList != null && !commentList.isEmpty()) {
                            VideoDetailFragment.this.comments.addAll(commentList);
                        }
                        commentsAdapter.setComments(VideoDetailFragment.this.comments, hasMoreComments);
                        commentsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFetchFailed(Throwable throwable) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void bindListeners() {

        scrollLayout.setOnScrollChangedListener(new ScrollMiddleLayout.OnScrollChangedListener() {
            @Override
            public void onStatusChanged(ScrollMiddleLayout.Status status) {
            }

            @Override
            public void onScrollProgress(float progress) {
                // Position is recorded on every scroll step so a later resume or recreated player
                // seeks to it. Comments fully over the video (progress 0) pauses; scrolling back
                // restarts only after loading has finished.
                playPosition = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
                // Playback restarts only while the comments are not fully over the video and the
                // loading animation is already gone, so scrolling cannot start a video that is not
                // yet prepared.
                if (progress > 0 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    if (loadingImage != null && loadingImage.getVisibility() == View.GONE) {
                        mediaPlayer.start();
                    }
                } else if (scrollLayout.getVisibility() == View.VISIBLE && progress <= 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
        // Consumes hardware Enter key events and lets IME actions pass through; it does not send
        // the comment.
        commentInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> isEnterKey(v, actionId, event));

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The send button follows whether the field is empty; whitespace-only text still
            // enables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    sendButton.setEnabled(true);
                } else if (sendButton.isEnabled()) {
                    sendButton.setEnabled(false);
                }
            }
        });

        // The avatar and the user name open the same profile screen.
        avatarImage.setOnClickListener((view) -> openAvatarProfile(view));

        userNameText.setOnClickListener((view) -> openNameProfile(view));

        sendButton.setOnClickListener((view) -> sendComment(view));

        setupGestureDetector();
    }

    private static boolean isEnterKey(TextView v, int actionId, KeyEvent event) {
        // IME actions deliver a null event
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Opens the author's profile; is_mine is true when the author's id equals the signed-in user's
     * id.
     */
    private void openAvatarProfile(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        getActivity().startActivity(new Intent(getActivity(), UserProfileActivity.class)
                .putExtra("user", post.getUser())
                .putExtra("is_mine", post.getUser().getId().equals(GaiaApplication.getCurrentUser().getId()))
        );
    }

    /**
     * Same as openAvatarProfile, triggered from the name label.
     */
    private void openNameProfile(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        getActivity().startActivity(new Intent(getActivity(), UserProfileActivity.class)
                .putExtra("user", post.getUser())
                .putExtra("is_mine", post.getUser().getId().equals(GaiaApplication.getCurrentUser().getId()))
        );
    }

    /**
     * Example: "  nice   video " becomes "nice video". The button and the field are locked and the
     * keyboard hidden while the request is in flight; onCommentSent or onSendError restores them.
     * With no network the text stays in the field and only a toast appears.
     */
    private void sendComment(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (NetworkUtils.isNetworkConnected()) {
            String content = commentInput.getText().toString().trim().replaceAll(" {2,}", " "); // 多个空格合并为一个
            sendButton.setEnabled(false);
            commentInput.setFocusable(false);
            commentInput.setFocusableInTouchMode(false);
            sendButton.setText(R.string.sending);
            SystemUtils.hideSoftInput(commentInput);
            DataClient.service.comment(content, post.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> onCommentSent(content, response), (error) -> onSendError(error));
        } else {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a SUCCESS meta code adds the comment. It is built locally from the signed-in user and
     * the current time, then appended; the post's comment count is raised and broadcast as
     * PostCommentCountEvent. Other codes leave the text in place so the user can retry. In both
     * cases the controls are unlocked while the fragment is attached.
     */
    private void onCommentSent(String content, BaseResponse response) {
        if (getActivity() != null) {
            if (response.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                // 添加评论
                Comment comment = new Comment(content, GaiaApplication.getCurrentUser(), true, false, String.valueOf(System.currentTimeMillis()));
                comments.add(comment);
                commentsAdapter.notifyItemRangeChanged(1, comments.size());
                commentInput.setText("");
                post.setCommentCount(post.getCommentCount() + 1);
                EventBus.getDefault().post(new PostCommentCountEvent(post));
                // Posted to a later loop pass so the recycler already knows about the new item
                // when it scrolls.
                new Handler().post(() -> scrollToLastComment());
            }

            sendButton.setText(R.string.send);
            commentInput.setFocusable(true);
            commentInput.setFocusableInTouchMode(true);
            sendButton.setEnabled(commentInput.getText().length() > 0);
        }
    }

    /**
     * Targets the adapter's last position, item count minus one.
     */
    final void scrollToLastComment() {
        recyclerView.scrollToPosition(commentsAdapter.getItemCount() - 1);
    }

    /**
     * Unlocks the input after a failed send; the text stays, so the button is re-enabled only if
     * text remains.
     */
    private void onSendError(Throwable error) {
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        sendButton.setText(R.string.send);
        sendButton.setEnabled(commentInput.getText().length() > 0);
    }

    /**
     * A single tap on the touch layout toggles pause and play. Taps are ignored before a player
     * exists or while the loading animation is visible. Pausing shows the play button, and the
     * controls too when the comment panel is visible; resuming hides the play button.
     */
    final void setupGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // the touch layout gets the rest of the gesture only when the down is taken
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mediaPlayer != null) {
                    if (loadingImage != null && loadingImage.getVisibility() == View.VISIBLE) {
                        return false;
                    }

                    boolean needPause = false;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (scrollLayout.getVisibility() == View.VISIBLE) {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                        needPause = true;
                    } else {
                        mediaPlayer.start();
                        if (scrollLayout.getVisibility() == View.GONE) {
                            controlsLayout.setVisibility(View.GONE);
                        }
                    }
                    playButton.setVisibility(needPause ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });

        touchLayout.setOnTouchListener((v, event) -> forwardTouch(gestureDetector, v, event));
    }

    private static boolean forwardTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * When the surface becomes available, playback starts if a local file is already known;
     * otherwise loadVideo or the download later calls schedulePlay, which finds the surface ready.
     */
    private void setupTextureListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (videoPath != null) {
                    playVideo(videoPath);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * Saves the position before pausing so resumePlayback seeks back to the same place.
     */
    final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    final void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }



    /**
     * Uses the same value for the maximum and middle offsets, then snaps the panel to it.
     */
    private void applyScrollOffset(int middleOffset) {
        int maxOffset = middleOffset;
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setMiddleOffset(middleOffset);
        scrollLayout.snapToMiddle();
    }

    /**
     * Works in whole hours using integer division. More than 24 hours shows days: 50 hours gives
     * 50/24 = 2 days, and 25 to 47 hours gives 1 day. Otherwise, up to one minute (including a
     * future time) shows the "just" string, under 60 minutes shows minutes, and longer shows
     * hours, so 90 minutes is "1 hour ago" and exactly 24 hours is "24 hours ago".
     */
    public static void showTimeAgo(long createDate, TextView tvTimeAgo) {
        long currentTimeMS = System.currentTimeMillis();
        int postTime = (int) ((currentTimeMS - createDate) / (1000 * 60 * 60));
        if (postTime > 24) {
            tvTimeAgo.setVisibility(View.VISIBLE);
            postTime = postTime / 24;
            if (postTime <= 1) {
                tvTimeAgo.setText(String.valueOf(postTime) + " " + GaiaApplication.getInstance().getResources().getString(R.string.day_ago));
            } else {
                tvTimeAgo.setText(String.valueOf(postTime) + " " + GaiaApplication.getInstance().getResources().getString(R.string.days_ago));
            }
        } else {
            tvTimeAgo.setVisibility(View.VISIBLE);
            long timeMinute = ((currentTimeMS - createDate) / 1000) / 60;
            if (timeMinute <= 1) {
                tvTimeAgo.setText(R.string.just);
            } else if (timeMinute < 60) {
                tvTimeAgo.setText(String.valueOf(timeMinute) + " " + GaiaApplication.getInstance().getResources().getString(R.string.minutes));
            } else if (postTime == 1) {
                tvTimeAgo.setText(String.valueOf(postTime) + " " + GaiaApplication.getInstance().getResources().getString(R.string.hour_ago));
            } else {
                tvTimeAgo.setText(String.valueOf(postTime) + " " + GaiaApplication.getInstance().getResources().getString(R.string.hours_ago));
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name; each history
     * event asks for the next comment page.
     */
    public void onEventMainThread(LoadCommentHistoryEvent event) {
        loadMoreComments();
    }


    /**
     * Switches between the full-screen landscape layout and the portrait layout when the
     * orientation changes; other values change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    /**
     * Letterboxes the video to the screen height minus the status bar. With no stored size the
     * width is 100 and the height is 100/ratio, or 4x3 without a ratio. For example, with a
     * 1920-wide screen, a 1020-high area and a 1280x720 video, 1920/1020 is greater than 1280/720,
     * so the width becomes 1280*1020/720 = 1813 with a left margin of 53.
     */
    private void applyLandscapeLayout() {
        int videoWidth = post.getWidth() == 0 ? (post.getVideoRatioWH() > 0 ? (int) (100f) : 4) : post.getWidth();
        int videoHeight = post.getHeight() == 0 ? (post.getVideoRatioWH() > 0 ? (int) (100f / post.getVideoRatioWH()) : 3) : post.getHeight();

        int actualHeight = SystemUtils.getScreenHeight() - SystemUtils.getStatusBarHeight();
        int actualWidth = SystemUtils.getScreenWidth();

        if ((float) actualWidth / actualHeight > (float) videoWidth / videoHeight) {
            // Multiplying before dividing keeps integer precision.
            actualWidth = videoWidth * actualHeight / videoHeight;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(actualWidth, actualHeight);
            layoutParams.leftMargin = (SystemUtils.getScreenWidth() - actualWidth) / 2;
            textureView.setLayoutParams(layoutParams);
            coverImage.setLayoutParams(layoutParams);
        } else {
            int scaledHeight = videoHeight * actualWidth / videoWidth;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(actualWidth, scaledHeight);
            layoutParams.topMargin = (actualHeight - scaledHeight) / 2;
            textureView.setLayoutParams(layoutParams);
            coverImage.setLayoutParams(layoutParams);
        }

        // The container fills the screen while the comment panel is pushed open and locked, so it
        // cannot cover the video.
        videoContainer.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(), actualHeight));
        scrollLayout.snapToOpened();
        scrollLayout.setScrollEnable(false);
        controlsLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same ratio rule as bindPost to restore the portrait video height, then re-enables
     * scrolling and shows the controls again.
     */
    private void applyPortraitLayout() {
        float videoRatio;
        if (post != null && post.getHeight() > 0) {
            videoRatio = (float) post.getWidth() / (float) post.getHeight();
        } else if (post.getVideoRatioWH() > 0) {
            videoRatio = post.getVideoRatioWH();
        } else {
            videoRatio = 4f / 3f;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.height = (int) (SystemUtils.getScreenWidth() / videoRatio);
        lp.width = SystemUtils.getScreenWidth();
        videoContainer.setLayoutParams(lp);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth(), (int) (SystemUtils.getScreenWidth() / videoRatio));
        textureView.setLayoutParams(layoutParams);
        coverImage.setLayoutParams(layoutParams);
        controlsLayout.setVisibility(View.VISIBLE);
        scrollLayout.setScrollEnable(true);
    }

    /**
     * Carries the likers and the first comment page through the zip to the main thread; either
     * field may be null when its response map was empty.
     */
    static class VideoDetail {
        public VideoDetail(Users users, Comments comments) {
            this.users = users;
            this.comments = comments;
        }
        public Users users;
        public Comments comments;
    }
}
