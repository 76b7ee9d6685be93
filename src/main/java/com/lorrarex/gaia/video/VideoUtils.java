package com.lorrarex.gaia.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Facts about a video file (from MediaMetadataRetriever), its frames, and the video jobs the editor needs
 * around the ffmpeg commands. Sizes are in pixels, times in milliseconds unless named otherwise.
 */
public class VideoUtils {

    /**
     * A crop rectangle in the pixels of the upright picture.
     */
    public static class CropParams {
        public int rotation;
        public int width;
        public int height;
        public int x;
        public int y;

        public CropParams(int rotation, int width, int height, int x, int y) {
            this.rotation = rotation;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The centred rectangle of the given width/height ratio that fills the picture.
     */
    public static CropParams getCropParams(String video, float ratioWH) {
        int[] size = getVideoSize(video);
        int width = size[0];
        int height = size[1];
        if ((float) width / height > ratioWH) {
            width = (int) (height * ratioWH);
        } else {
            height = (int) (width / ratioWH);
        }
        return new CropParams(getRotation(video), width, height, (size[0] - width) / 2, (size[1] - height) / 2);
    }

    /**
     * As getCropParams, or null when there is no ratio or the picture already has it.
     */
    public static CropParams computeCropParams(String video, Float ratioWH) {
        if (ratioWH == null) {
            return null;
        }
        int[] size = getVideoSize(video);
        if (Math.abs((float) size[0] / size[1] - ratioWH) < 0.01f) {
            return null;
        }
        return getCropParams(video, ratioWH);
    }

    /**
     * {width, height} as the picture is shown: swapped when the video is rotated by 90 or 270 degrees.
     */
    public static int[] getVideoSize(String video) {
        VideoMetaData metaData = getMetadata(video);
        if (metaData.getRotation() == 90 || metaData.getRotation() == 270) {
            return new int[]{metaData.getHeight(), metaData.getWidth()};
        }
        return new int[]{metaData.getWidth(), metaData.getHeight()};
    }

    public static int getVideoDurationMs(String video) {
        return extract(video, MediaMetadataRetriever.METADATA_KEY_DURATION)[0];
    }

    public static int getRotation(String video) {
        return getMetadata(video).getRotation();
    }

    public static VideoMetaData getMetadata(String video) {
        int[] values = extract(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return new VideoMetaData(values[0], values[1], values[2]);
    }

    /**
     * The frame at timeUs (microseconds); option is a MediaMetadataRetriever OPTION_*. Null when there is none.
     */
    public static Bitmap getFrameAtTime(String video, long timeUs, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            return retriever.getFrameAtTime(timeUs, option);
        } finally {
            release(retriever);
        }
    }

    /**
     * A thumbnail of the video of the given kind (MediaStore MINI_KIND/MICRO_KIND), cut to width x height.
     */
    public static Bitmap getVideoThumbnail(String video, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video, kind);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Saves the video's first frame as a jpg named name beside the video, and returns its path. When the
     * video has no frame, no file is left there (not an older cover of another video).
     */
    public static String getCoverImagePath(String video, String name) {
        Bitmap frame = getFrameAtTime(video, 0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            new File(buildPath(video, name)).delete();
        } else {
            FileUtils.saveBitmap(frame, new File(video).getParent(), name, 80);
        }
        return buildPath(video, name);
    }

    /**
     * The cover of a video being sent: its first frame as temp.jpg beside it, where the feed looks for it.
     */
    public static String getCoverPath(String video) {
        return getCoverImagePath(video, "temp.jpg");
    }

    /**
     * The path of a file named name in the folder of file.
     */
    public static String buildPath(String file, String name) {
        return new File(new File(file).getParent(), name).getPath();
    }

    /**
     * Sets the video's rotation tag to degrees, in place (the streams are copied). Runs on the calling thread.
     */
    public static void rotateVideo(String video, int degrees) {
        String rotated = video + ".rotate.mp4";
        if (FFmpegUtils.executeSync("-i", video, "-c", "copy", "-metadata:s:v:0", "rotate=" + degrees, rotated) != null) {
            new File(rotated).renameTo(new File(video));
        }
    }

    /**
     * Joins the files one after another (same codecs, streams copied) into output; the list file is written
     * in workDir. The callback comes on the main thread.
     */
    public static void concatMedia(List<String> inputs, String workDir, String output, ConcatMediaCallback callback) {
        File list = new File(workDir, "concat_" + System.currentTimeMillis() + ".txt");
        try (FileWriter writer = new FileWriter(list)) {
            for (String input : inputs) {
                writer.write("file '" + input.replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            callback.onFailure(e);
            return;
        }
        FFmpegUtils.execute(new FFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                callback.onSuccess(output);
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(new IOException(message));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                list.delete();
            }
        }, "-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", output);
    }

    /**
     * The values of the metadata keys as numbers; 0 where the file has none.
     */
    private static int[] extract(String video, int... keys) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            int[] values = new int[keys.length];
            for (int i = 0; i < keys.length; i++) {
                String value = retriever.extractMetadata(keys[i]);
                values[i] = value == null ? 0 : Integer.parseInt(value);
            }
            return values;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // nothing held
        }
    }
}
