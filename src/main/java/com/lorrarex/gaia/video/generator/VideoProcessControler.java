/*
 * Applies the task's actions one at a time, each ffmpeg run writing a new file that becomes the
 * next run's input. process enters render at a saved index; render re-sorts the actions, picks the
 * one at that index and starts the ffmpeg call its type needs, with overlay and copyFrames serving
 * stickers and image actions. Each success goes through next, which records the step and calls
 * render with the following index, so the chain ends at the first failure, through onFailed, or
 * past the last action, through onCompleted.
 */
package com.lorrarex.gaia.video.generator;

import android.content.res.AssetManager;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.util.camera.FilterTools;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.filter.FilterContent;
import com.lorrarex.gaia.video.action.montage.MontageContent;
import com.lorrarex.gaia.video.action.montage.Speed;
import com.lorrarex.gaia.video.action.music.MusicContent;
import com.lorrarex.gaia.video.action.sticker.StickerContent;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;
import com.lorrarex.gaia.video.ffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.task.VideoContentTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;

/**
 * Renders the recorded actions of a task, one ffmpeg run each in their order, the montages last
 * (the others were recorded on the time line a montage lengthens), onto its output video. After
 * each action the post's video row keeps the file made so far and the index of the next action,
 * so a retry resumes there; progress runs from 10 % to 70 %.
 */
public class VideoProcessControler {

    /**
     * Speed level of a montage span, as the media test screen passes it.
     */
    private static final int SPEED_LEVEL = 10000;

    /**
     * progressPos is the index of the first action to render, 0 for all of them; the first input
     * is always the task's output video.
     */
    public static void process(VideoContentTask task, VideoProcessCallback callback, PostVideo postVideo,
                               Post post, int progressPos) {
        render(task, callback, postVideo, post, progressPos, task.getOutputPath());
    }

    private static void render(VideoContentTask task, VideoProcessCallback callback, PostVideo postVideo,
                               Post post, int index, String input) {
        // A copy, so the task's own list keeps its recorded order.
        List<RecordActionLocationTask> actions = new ArrayList<>(task.getRecordActionLocationTasks());
        // Collections.sort is stable and false sorts before true, so other actions keep their
        // order and montages follow in theirs; an index names the same action on every call.
        Collections.sort(actions, (a, b) -> Boolean.compare(a.getActionContent().getActionType() == ActionType.MONTAGE,
                b.getActionContent().getActionType() == ActionType.MONTAGE));
        // Past the last action input is the finished file; with no actions at all it is the task's
        // output video itself.
        if (index >= actions.size()) {
            callback.onCompleted(new File(input).length(), input);
            return;
        }
        RecordActionLocationTask action = actions.get(index);
        ActionContent content = action.getActionContent();
        TimeLine timeLine = action.getTimeLine();
        // Step files sit beside the output: for /v/out.mp4, index 0 writes /v/out_1.mp4 and index
        // 1 /v/out_2.mp4. The path must contain a dot, or substring throws.
        String output = task.getOutputPath().substring(0, task.getOutputPath().lastIndexOf('.')) + "_" + (index + 1) + ".mp4";
        FFmpegExecuteResponseHandler handler = new FFmpegExecuteResponseHandler(null) {
            @Override
            public void onSuccess(String message) {
                next(task, callback, postVideo, post, index, output);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed(message);
            }
        };
        switch (content.getActionType()) {
            case FILTER:
                FFmpegUtils.addFilter(input, FilterTools.getFilterParams(((FilterContent) content).getFilterThemeType()), output, handler);
                break;
            case MONTAGE:
                // The montage file is not the output named above: VideoMontageModifier names it
                // after its input, so /v/out_1.mp4 with SLOW_MOTION gives
                // /v/out_1_SLOW_MOTION.mp4, and that path is what next records.
                VideoMontageModifier.modify(input, new Speed(((MontageContent) content).getMontageType(), SPEED_LEVEL,
                        timeLine.getEndTime() - timeLine.getStartTime()), timeLine.getStartTime(), (message, filePath) -> {
                    if (filePath == null) {
                        callback.onFailed(message);
                    } else {
                        next(task, callback, postVideo, post, index, filePath);
                    }
                });
                break;
            case MUSIC:
                // The track, from its start position, mixed under the video's own sound for its length.
                MusicContent music = (MusicContent) content;
                // -ss placed before the second -i seeks only in the music file; atrim keeps
                // getEndPositionMs() worth of it from there, duration=first ends the mix with the
                // video's sound, normalize=0 keeps both volumes as given, and the picture is
                // copied, not re-encoded.
                FFmpegUtils.execute(handler, "-i", input, "-ss", seconds(music.getStartPositionMs()), "-i", music.getPath(),
                        "-filter_complex", "[0:a]volume=" + music.getOriginalVolume() + "[a0];[1:a]atrim=duration="
                                + seconds(music.getEndPositionMs()) + ",volume=" + music.getMusicVolume()
                                + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                        "-map", "0:v", "-map", "[a]", "-c:v", "copy", output);
                break;
            case STICKER:
                StickerImageData sticker = ((StickerContent) content).getStickerImageData();
                // For /v/out_2.mp4 the frames go to /v/out_2.mp4_frames and play at the sticker's
                // own frame rate.
                String frames = copyFrames(sticker.getStickerImagePathList(), output + "_frames");
                if (frames == null) {
                    callback.onFailed("sticker frames");
                } else {
                    overlay(input, frames, sticker.getFrameRate(), action, output, handler);
                }
                break;
            default:
                // Subtitle, chat box, run-man and video tag: the image saved from the content view.
                if (content.getActionImageData() == null) {
                    // With no image there is nothing to draw: the step counts as done with the
                    // input passed on unchanged, so index and progress still advance.
                    next(task, callback, postVideo, post, index, input);
                } else {
                    overlay(input, content.getActionImageData().getImagePath(), 25, action, output, handler);
                }
        }
    }

    private static void next(VideoContentTask task, VideoProcessCallback callback, PostVideo postVideo, Post post,
                             int index, String output) {
        // The row gets the index of the next action and the file made so far, so process can later
        // be given that index.
        postVideo.setActionLocationTaskPosition(index + 1);
        postVideo.setCropVideoPath(output);
        // The database write runs on the pool while rendering goes on, so it may finish after
        // later steps have started.
        ThreadPool.execute(() -> DatabaseManager.getInstance().updateVideo(postVideo));
        // Progress counts finished actions: with three, the first gives 0.1 + 0.6 × 1 / 3 = 0.3
        // and the last 0.7.
        EventBus.getDefault().post(new PostProgressCallbackEvent(post, 0.1 + 0.6 * (index + 1) / task.getRecordActionLocationTasks().size()));
        render(task, callback, postVideo, post, index + 1, output);
    }

    /**
     * Lays the image (or looped image sequence) over the video during the action's time line,
     * scaled and moved to where it was recorded at each position; with no recorded place it
     * covers the whole frame. In scale2ref, iw and ih are the video's size.
     */
    private static void overlay(String input, String image, int frameRate, RecordActionLocationTask action,
                                String output, FFmpegExecuteResponseHandler handler) {
        TimeLine timeLine = action.getTimeLine();
        String size = "w=iw:h=ih";
        String x = "0";
        String y = "0";
        // The TreeMap orders the places by their key, a position in ms, so the list runs from
        // earliest to latest.
        List<Map.Entry<Integer, RecordLocation>> places = new ArrayList<>(new TreeMap<>(action.getShowLocationTaskMap()).entrySet());
        if (!places.isEmpty()) {
            RecordLocation first = places.get(0).getValue();
            // Size comes from the earliest place only; x and y are fractions multiplied by
            // overlay's W and H.
            size = "w=iw*" + first.getWidth() + ":h=ih*" + first.getHeight();
            x = "W*" + places.get(places.size() - 1).getValue().getX();
            y = "H*" + places.get(places.size() - 1).getValue().getY();
            // Nested ifs are built from the latest place back: keys 0, 1000, 2000 with x 0.1, 0.2,
            // 0.3 give if(lt(t,1.000),W*0.1,if(lt(t,2.000),W*0.2,W*0.3)), each place holding until
            // the next one's time.
            for (int i = places.size() - 2; i >= 0; i--) {
                String until = seconds(places.get(i + 1).getKey());
                x = "if(lt(t," + until + "),W*" + places.get(i).getValue().getX() + "," + x + ")";
                y = "if(lt(t," + until + "),H*" + places.get(i).getValue().getY() + "," + y + ")";
            }
        }
        // -loop 1 repeats the image input without end and shortest=1 stops at the video's end;
        // 0:a? maps the video's sound only when it has one.
        FFmpegUtils.execute(handler, "-i", input, "-framerate", String.valueOf(frameRate), "-loop", "1", "-i", image,
                "-filter_complex", "[1:v][0:v]scale2ref=" + size + "[img][base];[base][img]overlay=x='" + x + "':y='" + y
                        + "':enable='between(t," + seconds(timeLine.getStartTime()) + "," + seconds(timeLine.getEndTime())
                        + ")':shortest=1[v]",
                "-map", "[v]", "-map", "0:a?", "-c:a", "copy", output);
    }

    /**
     * Copies a sticker's frames out of the assets as dir/000.png, 001.png...; returns their
     * pattern, or null when one cannot be read.
     */
    private static String copyFrames(List<String> frames, String dir) {
        AssetManager assets = GaiaApplication.getInstance().getAssets();
        new File(dir).mkdirs();
        try {
            for (int i = 0; i < frames.size(); i++) {
                // Frame i gets a three-digit name, 7 giving 007.png, matching the pattern returned
                // below.
                try (InputStream in = assets.open(frames.get(i));
                     OutputStream out = new FileOutputStream(String.format(Locale.US, "%s/%03d.png", dir, i))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return dir + "/%03d.png";
    }

    /**
     * Milliseconds to seconds with three decimals, 1500 giving 1.500; Locale.US keeps the decimal
     * point a dot for ffmpeg in any device language.
     */
    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
