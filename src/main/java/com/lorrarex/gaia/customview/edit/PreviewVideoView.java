package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.action.subtitle.Subtitle;
import com.lorrarex.gaia.video.player.MediaPlayer;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;

/**
 * Plays the current task's video (or a path given with setVideoPath) on a TextureView, reports
 * the position every tick, and shows the images of the task's recorded actions where and when
 * they were recorded. Locations are fractions of the picture, keyed by position in ms.
 */
public class PreviewVideoView extends RelativeLayout {

    public interface OnVideoPlayProgressListener {
        void onProgress(int duration, int position);
    }

    public interface OnRecordSucceedListener {
        void onRecordSucceed(RecordActionLocationTask task);
    }

    private static final int TICK_MS = 30;

    FrameLayout editActionContent;
    View oldEditActionView;
    RelativeLayout previewLayout;
    TextureView videoSurfaceView;
    ImageView previewDefaultImage;
    FrameLayout currentVideoTagContentView;
    FrameLayout currentChatBoxContentView;
    ImageView currentStickerActionView;
    FrameLayout currentRunManContentView;
    FrameLayout currentMontageContentView;
    View montageLayout;
    ImageView montageIcon;

    MediaPlayer mediaPlayer;
    int lastPosition;
    int positionOffset;
    int pendingOffset;
    int videoDuration;
    int extraDuration;
    boolean progressUpdatePaused;
    boolean progressListenerEnabled = true;
    OnVideoPlayProgressListener progressListener;
    Subtitle currentSubtitleAction;
    String contentImageSavePath;
    /**
     * The content the open editor is placing; its rendered image lands here.
     */
    ActionContent currentActionContent;

    private String videoPath;
    private boolean looping;
    private boolean playRequested;
    private boolean surfaceAvailable;
    private Timer progressTimer;
    private final Set<ActionType> hiddenActionTypes = EnumSet.noneOf(ActionType.class);
    private final Map<String, Bitmap> actionImages = new HashMap<>();

    public PreviewVideoView(Context context) {
        this(context, null);
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_edit_preview, this, true);
        ButterKnife.inject(this);
        videoSurfaceView.setSurfaceTextureListener(new PreviewVideoViewSurfaceListener3(this));
    }

    /**
     * Opens the player on the video once the surface exists; playable starts it when prepared,
     * otherwise it shows the frame at the last position.
     */
    public void prepare(boolean playable) {
        playRequested = playable;
        if (surfaceAvailable) {
            openPlayer();
        }
    }

    /**
     * Plays another file (e.g. the filtered video) from the start.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        if (surfaceAvailable) {
            playPath(path);
        } else {
            videoSurfaceView.setSurfaceTextureListener(new PreviewVideoViewSurfaceListener1(this, path));
        }
    }

    public void start() {
        playRequested = true;
        if (mediaPlayer != null) {
            runQueuedAction();
        } else if (surfaceAvailable) {
            openPlayer();
        }
    }

    public void pause() {
        playRequested = false;
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and frees the player; start() or prepare() opens it again.
     */
    public void stopPlayback() {
        playRequested = false;
        releasePlayer();
    }

    public void seekTo(int position) {
        lastPosition = position;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
        showActionsAt(positionOffset + position);
    }

    /**
     * Back to the start, with the offsets cleared.
     */
    public void reset() {
        positionOffset = 0;
        pendingOffset = 0;
        seekTo(0);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public int getDuration() {
        if (videoDuration == 0 && getVideoPath() != null) {
            videoDuration = VideoUtils.getVideoDurationMs(getVideoPath());
        }
        return videoDuration;
    }

    public void setOnVideoPlayProgressListener(OnVideoPlayProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Shows the recorded actions of this type again.
     */
    public void startActionPreview(ActionType actionType) {
        hiddenActionTypes.remove(actionType);
        showActionsAt(positionOffset + lastPosition);
    }

    /**
     * Hides the recorded actions of this type, e.g. while the editor of that type records anew.
     */
    public void stopActionPreview(ActionType actionType) {
        hiddenActionTypes.add(actionType);
        showActionsAt(positionOffset + lastPosition);
    }

    private String getVideoPath() {
        if (videoPath != null) {
            return videoPath;
        }
        VideoContentTask task = VideoContentTaskManager.getInstance().getCurrentTask();
        return task == null ? null : task.getOutputPath();
    }

    private void openPlayer() {
        releasePlayer();
        String path = getVideoPath();
        if (path == null || videoSurfaceView.getSurfaceTexture() == null) {
            return;
        }
        mediaPlayer = new MediaPlayer(getContext());
        try {
            mediaPlayer.setSurface(new Surface(videoSurfaceView.getSurfaceTexture()));
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnCompletionListener(player -> stopProgressTimer());
            videoDuration = VideoUtils.getVideoDurationMs(path);
            mediaPlayer.setOnPreparedListener(playRequested ? PreviewVideoViewPreparedListener1.create(this)
                    : PreviewVideoViewPreparedListener5.create(this));
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("PreviewVideoView", "cannot play " + path, e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The surface became available (listener 3): open the player on the video.
     */
    void onPreviewSurfaceAvailable() {
        surfaceAvailable = true;
        openPlayer();
    }

    /**
     * Posted after playback starts: the first frames are on the surface, the default image goes.
     */
    void runScheduledAction() {
        previewDefaultImage.setVisibility(GONE);
    }

    /**
     * A start asked for while the player was opening: play, and tick the progress.
     */
    void runQueuedAction() {
        if (mediaPlayer == null || !playRequested) {
            return;
        }
        mediaPlayer.start();
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new PreviewVideoViewProgressTask(this), 0, TICK_MS);
        postDelayed(PreviewVideoViewRunnable2.create(this), TICK_MS * 3);
    }

    /**
     * Shows the images of the recorded actions whose time line holds the position, at the place
     * recorded last before it.
     */
    void showActionsAt(int position) {
        PreviewVideoView view = this;
        FrameLayout content = view.editActionContent;
        content.removeAllViews();
        VideoContentTask task = VideoContentTaskManager.getInstance().getCurrentTask();
        if (task == null) {
            return;
        }
        for (RecordActionLocationTask action : task.getRecordActionLocationTasks()) {
            ActionContent actionContent = action.getActionContent();
            if (actionContent == null || actionContent.getActionImageData() == null
                    || view.hiddenActionTypes.contains(actionContent.getActionType())
                    || position < action.getTimeLine().getStartTime() || position > action.getTimeLine().getEndTime()) {
                continue;
            }
            String imagePath = actionContent.getActionImageData().getImagePath();
            Bitmap bitmap = view.actionImages.get(imagePath);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                view.actionImages.put(imagePath, bitmap);
            }
            ImageView imageView = new ImageView(view.getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            TreeMap<Integer, RecordLocation> places = new TreeMap<>(action.getShowLocationTaskMap());
            if (!places.isEmpty()) {
                Map.Entry<Integer, RecordLocation> place = places.floorEntry(position);
                RecordLocation location = (place != null ? place : places.firstEntry()).getValue();
                params.width = (int) (content.getWidth() * location.getWidth());
                params.height = (int) (content.getHeight() * location.getHeight());
                params.leftMargin = (int) (content.getWidth() * location.getX());
                params.topMargin = (int) (content.getHeight() * location.getY());
            }
            content.addView(imageView, params);
        }
    }

    void playPath(String path) {
        PreviewVideoView view = this;
        view.surfaceAvailable = true;
        view.videoPath = path;
        view.playRequested = true;
        view.openPlayer();
    }

    /**
     * Shows the montage sign while a montage of that type plays.
     */
    void showMontage(MontageType type) {
        PreviewVideoView view = this;
        view.montageLayout.setVisibility(type == MontageType.NONE ? GONE : VISIBLE);
        view.montageIcon.setImageLevel(type.ordinal());
    }

    /**
     * Prepared to play: play now.
     */
    void onPreparedToPlay(MediaPlayer player) {
        post(PreviewVideoViewRunnable3.create(this));
    }

    /**
     * Prepared to show: the frame at the last position, paused.
     */
    void onPreparedToShow(MediaPlayer player) {
        player.seekTo(lastPosition);
    }

    /**
     * A content view's image is saved: it goes onto the content being placed.
     */
    void onContentImageSaved(ActionImageData imageData) {
        if (currentActionContent != null) {
            currentActionContent.setActionImageData(imageData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }
}
