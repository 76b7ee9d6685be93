package com.lorrarex.gaia.video.ffmpeg;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.util.camera.FilterTools;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * The ffmpeg commands of the app. Each operation runs asynchronously through libffmpeg and reports through
 * the handler on the main thread; commands run one after another. Times are given in milliseconds.
 */
public class FFmpegUtils {

    /**
     * Crops the video to the rectangle of the params; the audio is copied.
     */
    public static void cropVideo(String input, String output, VideoUtils.CropParams params, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", input, "-vf", crop(params), "-c:a", "copy", output);
    }

    /**
     * Crops and trims: durationMs from startMs. ffmpeg turns the picture upright by the rotation tag
     * while decoding, so the params (taken from the upright size) apply as they are and the rotation
     * needs no further step.
     */
    public static void cropVideo(String input, String output, VideoUtils.CropParams params, int startMs, int durationMs,
                                 int rotation, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-ss", seconds(startMs), "-t", seconds(durationMs), "-i", input, "-vf", crop(params),
                "-c:a", "copy", output);
    }

    /**
     * A gif of the video scaled to width x height (0 keeps the video's own side).
     */
    public static void videoToGif(String input, String output, int width, int height, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", input, "-vf", "scale=" + width + ":" + height, output);
    }

    /**
     * The part of an audio or video file between startMs and endMs, in the output's format.
     */
    public static void cut(String input, String output, int startMs, int endMs, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", input, "-ss", seconds(startMs), "-to", seconds(endMs), output);
    }

    /**
     * Mixes the audio of both inputs into one audio file, as long as the longer one.
     */
    public static void mergeAudio(String input1, String input2, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", input1, "-i", input2, "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=longest",
                "-vn", output);
    }

    /**
     * Lays image1 over the top left and image2 over the bottom right corner of the video.
     */
    public static void overlayImage(String video, String image1, String image2, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-i", image1, "-i", image2, "-filter_complex",
                "[0:v][1:v]overlay=0:0[v1];[v1][2:v]overlay=W-w:H-h", "-c:a", "copy", output);
    }

    public static void extractAudio(String video, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-vn", output);
    }

    public static void extractVideo(String video, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-an", "-c:v", "copy", output);
    }

    /**
     * Draws text1 at the top and text2 at the bottom of the picture.
     */
    public static void drawText(String video, String text1, String text2, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-vf", "drawtext=text='" + text1 + "':x=10:y=10:fontsize=24:fontcolor=white,"
                + "drawtext=text='" + text2 + "':x=10:y=h-th-10:fontsize=24:fontcolor=white", "-c:a", "copy", output);
    }

    /**
     * The picture of the video (copied, so it ends at a key frame) with the sound of the audio file, as long
     * as the shorter of the two. A first input without a picture gives just the sound.
     */
    public static void mergeAudioVideo(String video, String audio, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-i", audio, "-map", "0:v?", "-map", "1:a", "-c:v", "copy", "-shortest", output);
    }

    /**
     * Scales the loudness of the audio by volume (1 keeps it).
     */
    public static void changeAudioAf(String audio, float volume, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", audio, "-af", "volume=" + String.format(Locale.US, "%.2f", volume), output);
    }

    /**
     * Applies a video filter graph (FilterTools.getFilter) to the picture; the audio is copied.
     */
    public static void addFilter(String video, String filter, String output, FFmpegExecuteResponseHandler handler) {
        execute(handler, "-i", video, "-vf", filter, "-c:a", "copy", output);
    }

    /**
     * The silent-film look: grey, grainy, darkened corners.
     */
    public static void addChaplinFilter(String video, String output, FFmpegExecuteResponseHandler handler) {
        addFilter(video, FilterTools.getFilterParams(FilterThemeType.CHAPLIN), output, handler);
    }

    /**
     * A video of the numbered images of the pattern (e.g. dir/%3d.jpg, 000.jpg...) at fps images a second,
     * with the audio under it (padded with silence), durationMs long.
     */
    public static void imagesToVideo(String pattern, String output, String audio, int durationMs, float fps,
                                     FFmpegExecuteResponseHandler handler) {
        execute(handler, "-framerate", String.format(Locale.US, "%.4f", fps), "-i", pattern, "-i", audio,
                "-af", "apad", "-t", seconds(durationMs), "-pix_fmt", "yuv420p", "-r", "25", output);
    }

    /**
     * Runs one ffmpeg command (overwriting the output) through libffmpeg.
     */
    public static void execute(FFmpegExecuteResponseHandler handler, String... args) {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "-y";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // The system's ffmpeg needs no context to find its binary.
        FFmpeg.getInstance(null).execute(cmd, handler);
    }

    /**
     * Runs one ffmpeg command on the calling thread and returns what it writes to its standard output,
     * or null when it fails.
     */
    public static byte[] executeSync(String... args) {
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-loglevel";
        cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        try {
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
            return process.waitFor() == 0 ? output.toByteArray() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String crop(VideoUtils.CropParams params) {
        // H.264 takes even sides only.
        return "crop=" + params.width / 2 * 2 + ":" + params.height / 2 * 2 + ":" + params.x + ":" + params.y;
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
