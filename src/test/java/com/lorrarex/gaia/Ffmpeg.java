package com.lorrarex.gaia;

import android.media.MediaMetadataRetriever;

import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** Debian's ffmpeg and ffprobe for the media tests: small made-up inputs, and what the outputs hold. */
public final class Ffmpeg {

    /** Runs ffmpeg (overwriting, errors only) with the space-separated arguments. */
    public static void ffmpeg(String args) throws Exception {
        run(args.split(" "));
    }

    public static void run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        Collections.addAll(cmd, args);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** The entries of the first video stream, as "a" or "axb". */
    public static String probe(String path, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0:s=x", path).start();
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next().trim();
        process.waitFor();
        return out;
    }

    /** What the command writes to its standard output. */
    public static byte[] output(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = process.getInputStream();
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        process.waitFor();
        return out.toByteArray();
    }

    /** Tells Robolectric's MediaMetadataRetriever, which knows only what it is told, the video's width, height and duration. */
    public static void metadata(String path, String width, String height, String durationMs) {
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_DURATION};
        String[] values = {width, height, "0", durationMs};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
        }
    }

    /** A 4 s 160x90 clip at path from these ffmpeg inputs, its metadata told, as the input and output of a new current task. */
    public static VideoContentTask clipTask(String path, String inputs) throws Exception {
        new File(path).getParentFile().mkdirs();
        ffmpeg(inputs + " -pix_fmt yuv420p " + path);
        metadata(path, "160", "90", "4000");
        VideoContentTask task = VideoContentTaskManager.getInstance().createTask();
        task.setRatio(160 / 90f);
        task.setInputPath(path);
        task.setOutputPath(path);
        return task;
    }

    private Ffmpeg() {
    }
}
