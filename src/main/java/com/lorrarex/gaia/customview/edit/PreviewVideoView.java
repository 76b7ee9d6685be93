/*
 * The editor hands in a content through the set* methods, editContent puts that content's view in
 * its holder over the picture, and drag gestures on it record timed placements into
 * currentRecords, each reported to OnRecordSucceedListener and returned by the getCurrent* methods
 * as an Action. Playback runs from the surface to openPlayer, its prepared listener,
 * runQueuedAction and the progress timer, steered by the shared playRequested and surfaceAvailable
 * flags. showActionsAt rebuilds the overlay of the task's recorded actions whenever the position,
 * the hidden types or the shown flag change.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.LanguageType;
import com.lorrarex.gaia.api.request.TranslateRequest;
import com.lorrarex.gaia.customview.InnerEditText;
import com.lorrarex.gaia.customview.NewVerticalTextView;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxContent;
import com.lorrarex.gaia.video.action.montage.MontageContent;
import com.lorrarex.gaia.video.action.music.Music;
import com.lorrarex.gaia.video.action.runMan.RunManAttribute;
import com.lorrarex.gaia.video.action.runMan.RunManContent;
import com.lorrarex.gaia.video.action.sticker.StickerContent;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.action.videoTag.BorderVideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.InnerVideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.action.subtitle.Subtitle;
import com.lorrarex.gaia.video.player.MediaPlayer;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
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

    /**
     * setOnVideoPlayProgressListener stores it in progressListener; no method here calls it
     * directly.
     */
    public interface OnVideoPlayProgressListener {
        void onProgress(int duration, int position);
    }

    /**
     * Called by addRecord once per new placement, from a finished drag or from applyToWholeVideo,
     * after the placement has its content and is in currentRecords.
     */
    public interface OnRecordSucceedListener {
        void onRecordSucceed(RecordActionLocationTask task);
    }

    /**
     * Period of the progress timer, about 33 ticks a second, and the unit of the delay before the
     * default image is hidden.
     */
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

    /**
     * The app's own video player, separate from musicPlayer; null until openPlayer succeeds and
     * again after releasePlayer, so every use checks it first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Last position asked for by seekTo, in the player's own time; used when no player exists and
     * by onPreparedToShow to show the right frame.
     */
    int lastPosition;
    /**
     * Added to player positions to give the time-line positions that records and overlays use: an
     * offset of 2000 with the player at 500 ms gives 2500.
     */
    int positionOffset;
    int pendingOffset;
    int videoDuration;
    int extraDuration;
    boolean progressUpdatePaused;
    boolean progressListenerEnabled = true;
    OnVideoPlayProgressListener progressListener;
    Subtitle currentSubtitleAction;
    SubtitleContentView currentSubtitleContentView;
    /**
     * Folder for the PNGs of content views, written by saveContentImage and by the subtitle views'
     * own saves.
     */
    String contentImageSavePath = FileUtils.basePath + "/action_image";
    /**
     * The content the open editor is placing; its rendered image lands here.
     */
    ActionContent currentActionContent;

    private String videoPath;
    private boolean looping;
    /**
     * start sets it and pause and stopPlayback clear it; openPlayer reads it to pick the prepared
     * listener, and runQueuedAction will not start without it.
     */
    private boolean playRequested;
    /**
     * Set by onPreviewSurfaceAvailable or playPath; until then prepare, start and setVideoPath
     * only store what they were asked for.
     */
    private boolean surfaceAvailable;
    private Timer progressTimer;
    /**
     * Types hidden from the overlay by stopActionPreview until startActionPreview removes them.
     */
    private final Set<ActionType> hiddenActionTypes = EnumSet.noneOf(ActionType.class);
    /**
     * Decoded overlay bitmaps by file path, so redrawing the overlay does not decode each image
     * again.
     */
    private final Map<String, Bitmap> actionImages = new HashMap<>();
    private OnRecordSucceedListener recordSucceedListener;
    /**
     * The placements recorded in this edit, and the view of the content they place.
     */
    private final List<RecordActionLocationTask> currentRecords = new ArrayList<>();
    private View currentContentView;
    private View currentContentHolder;
    private ChatBoxChild currentChatBoxChild;
    /**
     * When false, showActionsAt draws no images and leaves the montage sign at NONE, since the
     * montage check comes after the skip.
     */
    private boolean actionsShown = true;
    /**
     * Time-line position where the current drag began; with recordingPlaces it holds one gesture's
     * data from ACTION_DOWN to ACTION_UP.
     */
    private int recordStart;
    private Map<Integer, RecordLocation> recordingPlaces;
    /**
     * Raw screen coordinates of the previous touch event; raw values are used because the dragged
     * view moves, which would shift coordinates measured inside it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * A second, platform player for the music, separate from the video player so each keeps its
     * own position and volume.
     */
    private android.media.MediaPlayer musicPlayer;

    public PreviewVideoView(Context context) {
        this(context, null);
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_edit_preview, this, true);
        ButterKnife.inject(this);
        // surfaceAvailable stays false, and no player is opened, until the surface is reported
        // through this listener.
        videoSurfaceView.setSurfaceTextureListener(new PreviewVideoViewSurfaceListener(this));
    }

    /**
     * Opens the player on the video once the surface exists; playable starts it when prepared,
     * otherwise it shows the frame at the last position.
     */
    public void prepare(boolean playable) {
        // Stored even without a surface: when the surface arrives and openPlayer runs, it reads
        // this flag to choose its prepared listener.
        playRequested = playable;
        if (surfaceAvailable) {
            openPlayer();
        }
    }

    /**
     * Plays another file (e.g. the filtered video) from the start.
     */
    public void setVideoPath(String path) {
        // The old player goes first, so the old file stops at once even while the new one waits
        // for a surface.
        releasePlayer();
        if (surfaceAvailable) {
            playPath(path);
        } else {
            // No surface yet: the default listener is replaced with one built with the path;
            // videoPath itself is set only in playPath, so until then getVideoPath still falls
            // back to the task's output.
            videoSurfaceView.setSurfaceTextureListener(new PreviewVideoViewPathSurfaceListener(this, path));
        }
    }

    public void start() {
        playRequested = true;
        // With a player open it starts now; with only a surface a player is opened, and as
        // playRequested is now true openPlayer picks the play listener; with neither, only the
        // flag is set.
        if (mediaPlayer != null) {
            runQueuedAction();
        } else if (surfaceAvailable) {
            openPlayer();
        }
    }

    public void pause() {
        // Clearing the flag also stops a start still posted by onPreparedToPlay, because
        // runQueuedAction returns when playRequested is false.
        playRequested = false;
        stopProgressTimer();
        // Only the video pauses here; musicPlayer is left as it is.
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
        releaseMusic();
    }

    public void seekTo(int position) {
        // Kept even with no player, so a player prepared later with the show listener opens at
        // this frame.
        lastPosition = position;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
        // Overlays use time-line positions: an offset of 1000 with seekTo(500) draws the actions
        // that hold 1500.
        showActionsAt(positionOffset + position);
    }

    /**
     * Back to the start, with the offsets cleared.
     */
    public void reset() {
        positionOffset = 0;
        pendingOffset = 0;
        // With the offset just cleared, seekTo(0) also redraws the overlay at position 0.
        seekTo(0);
    }

    public void setLooping(boolean looping) {
        // Stored so openPlayer applies it to any player opened later.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public int getDuration() {
        // Measured lazily when no player has set it yet; with no path it stays 0, and openPlayer
        // overwrites it for each file it opens.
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
        // Removing a type that was never hidden changes nothing; either way the overlay is redrawn
        // at once for the current position.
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

    public void setOnRecordSucceedListener(OnRecordSucceedListener listener) {
        recordSucceedListener = listener;
    }

    /**
     * Shows (true) or hides (false) the images of all the task's recorded actions, e.g. hidden
     * while a new sticker is placed.
     */
    public void setActionEnabled(boolean enabled) {
        // Redraws right away, so false clears the overlay and the montage sign without waiting for
        // the next position change.
        actionsShown = enabled;
        showActionsAt(positionOffset + lastPosition);
    }

    /**
     * Throws away what this edit recorded and takes the content off the video.
     */
    public void cancelEdit() {
        // Only this edit's records go; placements already in the current task are untouched, as
        // showActionsAt reads the task and not currentRecords.
        currentRecords.clear();
        if (currentContentHolder != null) {
            // The holder is hidden but stays in currentContentHolder; the next editContent hides
            // it again before showing its own.
            currentContentHolder.setVisibility(GONE);
            currentContentView = null;
        }
        currentActionContent = null;
        currentSubtitleAction = null;
    }

    /**
     * Drops one recorded placement (matched by its creation time).
     */
    public void removeAction(RecordActionLocationTask task, ActionType actionType) {
        // Walks from the end so removing by index never skips the next entry; every record with
        // the same creation time is removed, duplicates included.
        for (int i = currentRecords.size() - 1; i >= 0; i--) {
            if (currentRecords.get(i).getCreateTimeMs() == task.getCreateTimeMs()) {
                currentRecords.remove(i);
            }
        }
    }

    /**
     * Shows the video where the placement starts.
     */
    public void selectAction(RecordActionLocationTask task) {
        // The time line's start is used as a player position, and seekTo redraws the overlay
        // there.
        seekTo(task.getTimeLine().getStartTime());
    }

    /**
     * Places the content over the whole video, where it stands now, with its image saved for the
     * overlays and the render.
     */
    public void applyToWholeVideo() {
        Map<Integer, RecordLocation> places = new HashMap<>();
        if (currentContentView != null) {
            // The view's image is saved first when the content has none, so the overlay has a
            // picture to draw.
            if (currentActionContent.getActionImageData() == null) {
                saveContentImage(currentContentView);
            }
            // A single place keyed at 0, which floorEntry finds for every position from 0 on, so
            // the content stays put; with no content view the map is empty and showActionsAt
            // stretches the image over the whole overlay.
            places.put(0, locationOf(currentContentView));
        }
        // Spans 0 to getDuration(); with no video path that is 0, and the span holds only position
        // 0.
        addRecord(new RecordActionLocationTask(new TimeLine(0, getDuration()), places));
    }

    /**
     * All six getters return the same thing: an Action over the content being placed now and this
     * edit's records, whichever editor asks.
     */
    public Action getCurrentChatBox() {
        return recordedAction();
    }

    public Action getCurrentMontage() {
        return recordedAction();
    }

    public Action getCurrentRunMan() {
        return recordedAction();
    }

    public Action getCurrentSticker() {
        return recordedAction();
    }

    public Action getCurrentSubtitle() {
        return recordedAction();
    }

    public Action getCurrentVideoTag() {
        return recordedAction();
    }

    public void setChatBoxChild(ChatBoxChild child) {
        // The child is stored first because chatBoxView reads it; the empty bubble goes up with a
        // null content, so onContentTouch ignores touches until setChatBoxContent supplies one.
        currentChatBoxChild = child;
        editContent(null, currentChatBoxContentView, chatBoxView(null));
    }

    public void setChatBoxContent(ChatBoxContent content) {
        // Needs setChatBoxChild to have run, since the bubble's size and text box come from
        // currentChatBoxChild.
        editContent(content, currentChatBoxContentView, chatBoxView(content.getContent()));
    }

    /**
     * The bubble at the child's size, its text in the child's content box, as AddChatBoxFragment
     * lays them out.
     */
    private View chatBoxView(String text) {
        FrameLayout view = new FrameLayout(getContext());
        view.setBackgroundResource(currentChatBoxChild.getIconImageResId());
        // Minimum sizes, so the bubble is at least the child's size; the float sizes are cut to
        // whole pixels.
        view.setMinimumWidth((int) currentChatBoxChild.getWidth());
        view.setMinimumHeight((int) currentChatBoxChild.getHeight());
        TextView textView = new TextView(getContext());
        textView.setTypeface(FontsUtils.getChatBoxTypeface());
        textView.setTextColor(currentChatBoxChild.getContentColor());
        textView.setText(text);
        // The text box has the child's maximum content size and sits at its content offset:
        // contentX 12 and contentY 8 put its corner 12 px right and 8 px down inside the bubble.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) currentChatBoxChild.getContentMaxWidth(),
                (int) currentChatBoxChild.getContentMaxHeight());
        params.leftMargin = (int) currentChatBoxChild.getContentX();
        params.topMargin = (int) currentChatBoxChild.getContentY();
        view.addView(textView, params);
        return view;
    }

    public void previewRunMan(RunManContent content) {
        setRunManContent(content);
    }

    /**
     * The text in the run-man typeface as the style's attribute takes it, as AddRunManFragment
     * counts it: the first count text and the rest as the second, one count text, or vertical text.
     */
    public void setRunManContent(RunManContent content) {
        RunManAttribute attribute = content.getRunManAttribute();
        // A null text counts as empty, so every branch below can take lengths and substrings.
        String text = content.getTextContent() == null ? "" : content.getTextContent();
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // No first count attribute: the whole text goes into one vertical view.
        if (attribute.getRunManFirstCountTextAttribute() == null) {
            NewVerticalTextView verticalText = new NewVerticalTextView(getContext());
            verticalText.setVerticalText(text);
            verticalText.setTextColor(0xFFFFFFFF);
            verticalText.setBackgroundColor(0x80000000);
            view.addView(verticalText);
        } else if (attribute.getRunManSecondCountTextAttribute() == null) {
            view.addView(textView(text));
        } else {
            // Splits at the first attribute's max size, capped by the length: with a max of 4,
            // "abcdefg" gives "abcd" and "efg", and "ab" gives "ab" and an empty second line.
            int first = Math.min(text.length(), attribute.getRunManFirstCountTextAttribute().getMaxTextSize());
            view.addView(textView(text.substring(0, first)));
            view.addView(textView(text.substring(first)));
        }
        // Each child gets the run-man typeface after it is built, whichever branch built it.
        for (int i = 0; i < view.getChildCount(); i++) {
            ((TextView) view.getChildAt(i)).setTypeface(FontsUtils.getRunManTypeface());
        }
        editContent(content, currentRunManContentView, view);
    }

    public void showVideoTag(VideoTagContent content) {
        setCurrentVideoTag(content);
    }

    public void setCurrentVideoTag(VideoTagContent content) {
        editContent(content, currentVideoTagContentView, videoTagView(content));
    }

    public void setCurrentSubtitle(SubtitleContent content) {
        currentSubtitleAction = new Subtitle(content);
        // The view the type calls for, its image saved; a two-language type also asks for the
        // translation, whose callback shows it and saves the image again.
        String text = content.getContent();
        switch (content.getSubtitleType()) {
            case SINGLE_LANGUAGE:
            case CENTER_SINGLE_LANGUAGE:
            case BLACK_SINGLE_LANGUAGE:
                // Single-language and Love Note White types ask for no translation: the view is
                // shown and its image saved once.
                showSubtitle(new NormalSubtitleContentView(getContext()), content, PreviewVideoViewImageSaveListener.create(this));
                break;
            case TWO_LANGUAGE:
            case CENTER_TWO_LANGUAGE:
            case BLACK_TWO_LANGUAGE: {
                NormalSubtitleContentView view = new NormalSubtitleContentView(getContext());
                showSubtitle(view, content, PreviewVideoViewImageSaveListener.create(this));
                DataClient.translate(new TranslateRequest(LanguageType.EN, text), new PreviewVideoViewNormalTranslateCallback(this, content, view, text));
                break;
            }
            case TWO_LANGUAGE_JP:
            case CENTER_TWO_LANGUAGE_JP: {
                NormalSubtitleContentView view = new NormalSubtitleContentView(getContext());
                showSubtitle(view, content, PreviewVideoViewImageSaveListener.create(this));
                DataClient.translate(new TranslateRequest(LanguageType.JP, text), new PreviewVideoViewNormalTranslateCallback(this, content, view, text));
                break;
            }
            case LOVE_NOTE_WHITE:
                showSubtitle(new BackgroundSubtitleContentView(getContext()), content, PreviewVideoViewImageSaveListener.create(this));
                break;
            case LOVE_NOTE_YELLOW:
            case LOVE_NOTE_LIGHT_YELLOW:
            case OFFICE_STORY_YELLOW:
            case OFFICE_STORY_RED:
            case OFFICE_STORY_BLUE: {
                BackgroundSubtitleContentView view = new BackgroundSubtitleContentView(getContext());
                showSubtitle(view, content, PreviewVideoViewImageSaveListener.create(this));
                DataClient.translate(new TranslateRequest(LanguageType.EN, text), new PreviewVideoViewBackgroundTranslateCallback(this, content, view, text));
                break;
            }
            default:
                // The JP_STYLE types: two languages at the bottom, as the Love Note and Office Story ones.
                showSubtitle(new BackgroundSubtitleContentView(getContext()), content, PreviewVideoViewImageSaveListener.create(this));
                // Unlike the other translated cases, this callback is built with only the content
                // and the text, no view.
                DataClient.translate(new TranslateRequest(LanguageType.JP, text), new PreviewVideoViewCurrentViewTranslateCallback(this, content, text));
        }
    }

    /**
     * The subtitle view spans the picture (its height follows the video's ratio) and puts the text
     * where the type does, e.g. along the bottom.
     */
    private void showSubtitle(SubtitleContentView view, SubtitleContent content, OnContentImageSaveSuccessListener listener) {
        currentSubtitleContentView = view;
        // The content is set before editContent, so the view already has its text when it is
        // added.
        view.setContent(content, true);
        // Subtitles use the video-tag holder, so showing one removes a tag being placed there, and
        // the other way round.
        editContent(content, currentVideoTagContentView, view);
        // Set after editContent, which had given the view WRAP_CONTENT and centre gravity; this
        // makes it span the width at the bottom.
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The subtitle view saves its own image with the caller's listener, instead of
        // saveContentImage.
        view.saveContentImage(content.getContent(), contentImageSavePath, listener);
    }

    public void previewSticker(StickerImageData imageData) {
        setStickerImageData(imageData);
    }

    public void setStickerImageData(StickerImageData imageData) {
        ImageView view = currentStickerActionView;
        // The preview path is tried as an asset first; an IOException, such as a missing asset,
        // makes it a file path instead, and the stream is closed either way.
        try (InputStream in = getContext().getAssets().open(imageData.getPreviewImagePath())) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            view.setImageBitmap(BitmapFactory.decodeFile(imageData.getPreviewImagePath()));
        }
        // The sticker view is its own holder, so editContent keeps its layout and only sets
        // visibility and the touch listener.
        editContent(new StickerContent(imageData), view, view);
    }

    /**
     * A speed change has no picture: a touch on the video records the span it lasts.
     */
    public void setCurrentMontageActionType(MontageType type) {
        View view = new View(getContext());
        // A MontageContent makes onContentTouch skip the image save and the dragging, so its
        // record holds the time span and an empty place map.
        editContent(new MontageContent(type), currentMontageContentView, view);
        // Set after editContent, so the blank view fills the whole holder and any touch on the
        // video reaches it.
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Plays the music from its start together with the video, at its volumes.
     */
    public void playWithMusic(Music music) {
        // Any earlier music player is freed first, so at most one exists.
        releaseMusic();
        musicPlayer = new android.media.MediaPlayer();
        try {
            musicPlayer.setDataSource(music.getActionContent().getPath());
            // prepare() loads the file before anything else; updateMusic then moves to the music's
            // start position and sets the volumes before start().
            musicPlayer.prepare();
            updateMusic(music);
            musicPlayer.start();
        } catch (IOException e) {
            // A file that cannot be opened leaves no music player, and the video below still
            // restarts.
            Log.e("PreviewVideoView", "cannot play " + music.getActionContent().getPath(), e);
            releaseMusic();
        }
        // The video restarts from 0 with the offsets cleared, so music and picture begin together.
        reset();
        start();
    }

    public void updateMusic(Music music) {
        if (musicPlayer != null) {
            // Moves to the music's start position in ms; with no music player only the volumes are
            // applied.
            musicPlayer.seekTo(music.getActionContent().getStartPositionMs());
        }
        setVolume(music);
    }

    /**
     * The music's volume; the video's own sound is on unless its volume is 0.
     */
    public void setVolume(Music music) {
        if (musicPlayer != null) {
            // The same volume for both stereo channels.
            musicPlayer.setVolume(music.getActionContent().getMusicVolume(), music.getActionContent().getMusicVolume());
        }
        if (mediaPlayer != null) {
            // Any nonzero original volume leaves the video unmuted at its own level.
            mediaPlayer.setMuted(music.getActionContent().getOriginalVolume() == 0);
        }
    }

    private void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private TextView textView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // White text on black at alpha 0x80, 128 of 255 so about half see-through, with 16 px
        // padding left and right and 8 px top and bottom.
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0x80000000);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /**
     * An Inner tag as the entry screen's InnerEditText shows it; a Border tag as its text with its
     * type's pointer icon (the tag's image), above it for the _BOTTOM types and below for the _UP
     * ones, on the type's side, as AddVideoTagFragment places it.
     */
    private View videoTagView(VideoTagContent content) {
        // Inner tags show as an InnerEditText with the content's background pieces and inner
        // params; every other content is cast to BorderVideoTagContent.
        if (content instanceof InnerVideoTagContent) {
            InnerEditText view = new InnerEditText(getContext(), null);
            view.setBackground(((InnerVideoTagContent) content).getComponentResIds());
            view.setInnerParams(((InnerVideoTagContent) content).getInnerEditTextParams());
            view.setText(content.getContent());
            return view;
        }
        String type = ((BorderVideoTagContent) content).getVideoTagType().name();
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // The side comes from the type's enum name: a name starting with LEFT aligns left, one
        // starting with RIGHT aligns right, and any other centres.
        view.setGravity(type.startsWith("LEFT") ? Gravity.LEFT : type.startsWith("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        view.addView(textView(content.getContent()), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(getContext());
        icon.setBackgroundResource(content.getResId());
        // The icon's index picks its side of the text: 0, above, when the name ends with BOTTOM,
        // otherwise 1, below; a name starting LEFT and ending BOTTOM gives a left-aligned column
        // with the icon on top.
        view.addView(icon, type.endsWith("BOTTOM") ? 0 : 1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Puts the content's view over the middle of the video; dragging it while the video plays
     * records where it is at each position.
     */
    private void editContent(ActionContent content, View holder, View view) {
        // One content is shown at a time: the previous holder is hidden even when it belongs to
        // another type.
        if (currentContentHolder != null) {
            currentContentHolder.setVisibility(GONE);
        }
        currentActionContent = content;
        currentContentView = view;
        currentContentHolder = holder;
        // A holder that is also the view, as for stickers, keeps its layout; any other holder is a
        // FrameLayout emptied and given the view, wrapped and centred.
        if (holder != view) {
            ((FrameLayout) holder).removeAllViews();
            ((FrameLayout) holder).addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        holder.setVisibility(VISIBLE);
        // The listener goes on the content's view rather than the holder, so only touches on the
        // content record placements.
        view.setOnTouchListener(this::onContentTouch);
    }

    private boolean onContentTouch(View view, MotionEvent event) {
        // Returning false with no content lets the touch pass on, as over an empty chat bubble.
        if (currentActionContent == null) {
            return false;
        }
        // The time-line position: the offset plus the live player position, or lastPosition when
        // there is no player.
        int position = positionOffset + (mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : lastPosition);
        boolean placed = !(currentActionContent instanceof MontageContent);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The image is saved on the first touch only, when the content has none yet, so
                // the overlay has a picture.
                if (placed && currentActionContent.getActionImageData() == null) {
                    saveContentImage(view);
                }
                recordStart = position;
                // A new map per gesture, so the map already handed to the previous record is not
                // reused.
                recordingPlaces = new HashMap<>();
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (placed) {
                    // Moves by the raw change since the last event and records the place at this
                    // position; a later event at the same position overwrites it.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastTouchX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastTouchY);
                    recordingPlaces.put(position, locationOf(view));
                }
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (placed) {
                    recordingPlaces.put(position, locationOf(view));
                }
                // The record spans from the position at ACTION_DOWN to now: down at 1000 ms and up
                // at 4000 ms gives TimeLine(1000, 4000); with the video paused both ends are
                // equal.
                addRecord(new RecordActionLocationTask(new TimeLine(recordStart, position), recordingPlaces));
                break;
        }
        // Returning true on ACTION_DOWN keeps the gesture's MOVE and UP events coming to this
        // listener.
        return true;
    }

    private void addRecord(RecordActionLocationTask task) {
        // The content is attached here, so every record carries what was being placed when it
        // finished.
        task.setActionContent(currentActionContent);
        currentRecords.add(task);
        if (recordSucceedListener != null) {
            recordSucceedListener.onRecordSucceed(task);
        }
    }

    /**
     * The view's place as fractions of the video.
     */
    private RecordLocation locationOf(View view) {
        // Fractions of previewLayout: a 1000x500 preview with left 200, translation 100 and a 250
        // px wide view gives x 0.3 and width 0.25; showActionsAt multiplies them back by the
        // overlay's size.
        float width = previewLayout.getWidth();
        float height = previewLayout.getHeight();
        return new RecordLocation((view.getLeft() + view.getTranslationX()) / width,
                (view.getTop() + view.getTranslationY()) / height, view.getWidth() / width, view.getHeight() / height);
    }

    /**
     * Saves the content's view as a PNG, the image the overlays and the render use.
     */
    private void saveContentImage(View view) {
        // At least 1x1, since Bitmap.createBitmap rejects a zero size, as for a view not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Named by the current time in ms, written at quality 100, and handed to
        // onContentImageSaved to attach to the current content.
        onContentImageSaved(new ActionImageData(FileUtils.saveBitmap(bitmap, contentImageSavePath,
                System.currentTimeMillis() + ".png", 100)));
    }

    private Action recordedAction() {
        // Captured in a final local so the Action keeps this content even after editing moves on
        // to another.
        final ActionContent content = currentActionContent;
        Action action = new Action() {
            @Override
            public ActionContent getActionContent() {
                return content;
            }
        };
        // This edit's records are added to the action's task list in the order they were recorded.
        action.getRecordActionLocationTasks().addAll(currentRecords);
        return action;
    }

    private String getVideoPath() {
        // A path from setVideoPath wins; otherwise the current task's output, or null when there
        // is no task.
        if (videoPath != null) {
            return videoPath;
        }
        VideoContentTask task = VideoContentTaskManager.getInstance().getCurrentTask();
        return task == null ? null : task.getOutputPath();
    }

    private void openPlayer() {
        // Any old player is freed first, so at most one video player exists.
        releasePlayer();
        String path = getVideoPath();
        // With no path or no surface texture yet, no player is opened, and a later start or
        // surface callback has to try again.
        if (path == null || videoSurfaceView.getSurfaceTexture() == null) {
            return;
        }
        mediaPlayer = new MediaPlayer(getContext());
        try {
            mediaPlayer.setSurface(new Surface(videoSurfaceView.getSurfaceTexture()));
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(looping);
            // At the end of the video the ticks stop and the music pauses with it.
            mediaPlayer.setOnCompletionListener(player -> {
                stopProgressTimer();
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            });
            videoDuration = VideoUtils.getVideoDurationMs(path);
            // The prepared listener is chosen now, from playRequested: play on prepare, or show
            // one frame.
            mediaPlayer.setOnPreparedListener(playRequested ? PreviewVideoViewPlayPreparedListener.create(this)
                    : PreviewVideoViewShowPreparedListener.create(this));
            mediaPlayer.prepare();
        } catch (Exception e) {
            // Any failure while opening is logged and the player freed, leaving mediaPlayer null.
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
     * The surface became available (PreviewVideoViewSurfaceListener): open the player on the video.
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
        // Returns when there is no player or play was called off meanwhile, as by pause after
        // onPreparedToPlay posted this.
        if (mediaPlayer == null || !playRequested) {
            return;
        }
        mediaPlayer.start();
        // Any earlier timer is cancelled, so only one progress task ticks.
        stopProgressTimer();
        progressTimer = new Timer();
        // First tick at once, then every 30 ms.
        progressTimer.schedule(new PreviewVideoViewProgressTask(this), 0, TICK_MS);
        // The default image is hidden three ticks, 90 ms, after the start.
        postDelayed(PreviewVideoViewScheduledActionRunnable.create(this), TICK_MS * 3);
    }

    /**
     * Shows the images of the recorded actions whose time line holds the position, at the place
     * recorded last before it, and the sign of a montage that holds it.
     */
    void showActionsAt(int position) {
        FrameLayout content = editActionContent;
        // The overlay is rebuilt from scratch on each call; with no current task it stays empty
        // and the montage sign is left as it was.
        content.removeAllViews();
        VideoContentTask task = VideoContentTaskManager.getInstance().getCurrentTask();
        if (task == null) {
            return;
        }
        MontageType montageType = MontageType.NONE;
        for (RecordActionLocationTask action : task.getRecordActionLocationTasks()) {
            ActionContent actionContent = action.getActionContent();
            // Skipped when overlays are off, the action has no content, its type is hidden, or the
            // position lies outside its time line; both ends count as inside.
            if (!actionsShown || actionContent == null
                    || hiddenActionTypes.contains(actionContent.getActionType())
                    || position < action.getTimeLine().getStartTime() || position > action.getTimeLine().getEndTime()) {
                continue;
            }
            if (actionContent instanceof MontageContent) {
                // When several montages hold the position, the last in the task's list sets the
                // sign.
                montageType = ((MontageContent) actionContent).getMontageType();
            }
            // Contents without image data add nothing to the overlay; a montage recorded by touch
            // is one, since onContentTouch saves no image for it.
            if (actionContent.getActionImageData() == null) {
                continue;
            }
            String imagePath = actionContent.getActionImageData().getImagePath();
            // Each path is decoded once and then reused from actionImages.
            Bitmap bitmap = actionImages.get(imagePath);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                actionImages.put(imagePath, bitmap);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A TreeMap copy of the places allows floorEntry lookups by position.
            TreeMap<Integer, RecordLocation> places = new TreeMap<>(action.getShowLocationTaskMap());
            if (!places.isEmpty()) {
                // The place recorded last at or before the position, or the first place before any
                // was recorded: with places at 1000 and 3000, positions 500 and 2500 use the one
                // at 1000 and 3500 uses the one at 3000.
                Map.Entry<Integer, RecordLocation> place = places.floorEntry(position);
                RecordLocation location = (place != null ? place : places.firstEntry()).getValue();
                // The fractions scale back to the overlay: a width of 0.25 in a 1000 px overlay is
                // 250 px; with an empty map the image stays stretched over the whole overlay.
                params.width = (int) (content.getWidth() * location.getWidth());
                params.height = (int) (content.getHeight() * location.getHeight());
                params.leftMargin = (int) (content.getWidth() * location.getX());
                params.topMargin = (int) (content.getHeight() * location.getY());
            }
            content.addView(imageView, params);
        }
        // The sign is updated in a posted runnable, with NONE when no montage held the position.
        post(PreviewVideoViewMontageRunnable.create(this, montageType));
    }

    void playPath(String path) {
        // Marks the surface available, stores the path so getVideoPath and getDuration use it,
        // asks to play and opens the player.
        surfaceAvailable = true;
        videoPath = path;
        playRequested = true;
        openPlayer();
    }

    /**
     * Shows the montage sign while a montage of that type plays.
     */
    void showMontage(MontageType type) {
        montageLayout.setVisibility(type == MontageType.NONE ? GONE : VISIBLE);
        // The icon is chosen by its image level, the type's ordinal, so the drawable's levels
        // depend on MontageType's order.
        montageIcon.setImageLevel(type.ordinal());
    }

    /**
     * Prepared to play: play now.
     */
    void onPreparedToPlay(MediaPlayer player) {
        // The start is posted rather than run here, and runQueuedAction checks playRequested again
        // when it runs.
        post(PreviewVideoViewQueuedActionRunnable.create(this));
    }

    /**
     * Prepared to show: the frame at the last position, paused.
     */
    void onPreparedToShow(MediaPlayer player) {
        // Only seeks; nothing starts the player, so it rests on that frame.
        player.seekTo(lastPosition);
    }

    /**
     * A content view's image is saved: it goes onto the content being placed.
     */
    void onContentImageSaved(ActionImageData imageData) {
        // With no content being placed, the saved image is attached nowhere.
        if (currentActionContent != null) {
            currentActionContent.setActionImageData(imageData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the video player, its timer and the music player.
        stopPlayback();
    }
}
