/*
 * Makes short test media with the system ffmpeg before each test, then drives the app's media
 * features and checks what they write. Most tests press a MainActivity button through click(),
 * which waits for that button's "finish" log and returns the single file with the expected prefix.
 * The other tests call FFmpegUtils directly and collect callbacks through handler(). Sizes and
 * lengths are read back with ffprobe through size() and duration(). The media files and the
 * activity are rebuilt in makeMedia before every test.
 */
package com.lorrarex.gaia.video.ffmpeg;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.MainActivity;
import com.lorrarex.gaia.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrarex.gaia.DetailServer.await;
import static com.lorrarex.gaia.Ffmpeg.ffmpeg;
import static com.lorrarex.gaia.Ffmpeg.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The media operations on small made-up media, run through Debian's ffmpeg: the MainActivity buttons,
 * and the FFmpegUtils calls of the screens that need more set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final String root = FileUtils.rootPath;
    private Activity activity;

    @Before
    public void makeMedia() throws Exception {
        new File(root).mkdirs();
        // The prefix ends in "duration=", so each use must append a number of seconds before its
        // next option.
        String lavfi = "-f lavfi -i testsrc=size=160x90:rate=10:duration=";
        // The 8 s clip is 160x90 at 10 frames per second. -shortest stops it at the end of the
        // shorter input.
        ffmpeg(lavfi + "8 -f lavfi -i sine=duration=8 -shortest -pix_fmt yuv420p " + root + "/2.mp4");
        ffmpeg(lavfi + "4 -f lavfi -i sine=duration=4 -shortest -pix_fmt yuv420p " + root + "/0.mp4");
        // Cropping the 160x90 clip to 120:90 gives a 4:3 copy named 0_crop.mp4.
        ffmpeg("-i " + root + "/0.mp4 -vf crop=120:90 " + root + "/0_crop.mp4");
        ffmpeg("-f lavfi -i sine=duration=3 " + root + "/temp1.mp3");
        ffmpeg("-f lavfi -i sine=duration=2 " + root + "/temp2.mp3");
        ffmpeg("-f lavfi -i color=red:size=16x16 -frames:v 1 " + root + "/image.png");
        ffmpeg("-f lavfi -i color=blue:size=8x8 -frames:v 1 " + root + "/b.png");
        // under Robolectric MediaMetadataRetriever knows only what it is told
        ShadowMediaMetadataRetriever.addMetadata(root + "/2.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(root + "/2.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cropAndGifCutTo16by12() throws Exception {
        // 120x90 has the same ratio as 16x12, since 120 / 90 = 16 / 12.
        assertEquals("120x90", size(click(R.id.crop, "crop", "crop_")));
        assertEquals("120x90", size(click(R.id.convert_gif, "convertGif", "gif_")));
    }

    @Test
    public void cutAndExtractKeepTheirLengths() throws Exception {
        // Lengths are compared within 0.15 s, because ffmpeg cuts and encodes only to about a
        // frame.
        assertEquals(4.31, duration(click(R.id.cut_video, "cutVideo", "video_")), 0.15);
        assertEquals(8.0, duration(click(R.id.get_audio, "cutAudio", "getAudio_")), 0.15);
    }

    /** The cut sound's length is read back when the cut finishes; a length the file does not report is only logged. */
    @Test
    public void cutAudioKeepsItsLength() throws Exception {
        ffmpeg("-f lavfi -i sine=duration=8 " + root + "/s.mp3");
        activity.findViewById(R.id.cut_audio).performClick();
        // This matches any message that starts with "finish", whereas click() needs the message to
        // be exactly "finish".
        await(() -> ShadowLog.getLogsForTag("cutAudio").stream().anyMatch(log -> log.msg.startsWith("finish")));
        // The pattern accepts only names made of digits, so s.mp3, temp1.mp3 and temp2.mp3 are
        // left out and only the cut's output is counted.
        File[] files = new File(root).listFiles((dir, name) -> name.matches("\\d+\\.mp3"));
        assertEquals(1, files.length);
        assertEquals(4.31, duration(files[0].getPath()), 0.15);
    }

    @Test
    public void overlayAndFilterKeepSizeAndLength() throws Exception {
        String overlaid = click(R.id.overlay_image, "overlayImage", "overlayImage");
        assertEquals("120x90", size(overlaid));
        assertEquals(4.0, duration(overlaid), 0.15);
        assertEquals(4.0, duration(click(R.id.add_filter, "margeAV", "filterAV_")), 0.15);
    }

    @Test
    public void theOtherButtonsWriteTheirFiles() throws Exception {
        // Each row gives the id name, the log tag to wait on and the prefix of the written file.
        // Row i is checked against lengths[i].
        String[][] buttons = {{"get_video", "getVideo", "getVideo"}, {"draw_text", "drawText_", "drawText_"},
                {"merge_video", "mergeVideo", "mergeAudio_"}, {"audio_af", "changeAudioAf", "changeAudioAf_"}};
        double[] lengths = {8, 4, 4, 2};
        for (int i = 0; i < buttons.length; i++) {
            // getIdentifier turns the id name from the row into its R.id value.
            int id = activity.getResources().getIdentifier(buttons[i][0], "id", activity.getPackageName());
            // Passing the id name as the assertion message shows which row failed.
            assertEquals(buttons[i][0], lengths[i], duration(click(id, buttons[i][1], buttons[i][2])), 0.15);
        }
        // the first video's picture with the first sound file
        assertEquals("160x90", size(click(R.id.marge_av, "margeAV", "margeAV_")));
    }

    @Test
    public void slowMotionDoublesTheSpan() throws Exception {
        activity.findViewById(R.id.change_speed).performClick();
        await(() -> !ShadowLog.getLogsForTag("modify").isEmpty());
        // The first "modify" message carries the output path after "filePath:", which is 9
        // characters long.
        String message = ShadowLog.getLogsForTag("modify").get(0).msg;
        // 3 s played at half speed, then the last second
        assertEquals(7.0, duration(message.substring(message.indexOf("filePath:") + 9)), 0.2);
    }

    @Test
    public void mergeAudioVideoAndImagesToVideo() throws Exception {
        List<String> events = new ArrayList<>();
        FFmpegUtils.mergeAudioVideo(root + "/2.mp4", root + "/temp1.mp3", root + "/av.mp4", handler(events));
        await(() -> events.contains("finish"));
        assertEquals(3.0, duration(root + "/av.mp4"), 0.4); // the copied picture ends at a key frame
        assertEquals("160x90", size(root + "/av.mp4"));

        String dir = root + "/frames";
        new File(dir).mkdirs();
        // %03d names the three frames 001.jpg to 003.jpg.
        ffmpeg("-f lavfi -i color=green:size=32x32 -frames:v 3 " + dir + "/%03d.jpg");
        events.clear();
        // 3 / 5f is 0.6, which spreads the three frames over the 5000 passed beside it, so the
        // result should last 5 s.
        FFmpegUtils.imagesToVideo(dir + "/%3d.jpg", dir + "/image.mp4", root + "/temp1.mp3", 5000, 3 / 5f, handler(events));
        await(() -> events.contains("finish"));
        assertEquals(5.0, duration(dir + "/image.mp4"), 0.15);
    }

    @Test
    public void aMissingInputFailsThenFinishes() {
        List<String> events = new ArrayList<>();
        FFmpegUtils.extractAudio(root + "/missing.mp4", root + "/out.mp3", handler(events));
        await(() -> events.contains("finish"));
        assertEquals("start", events.get(0));
        // Progress events may come in between. Only the first event and the last two are fixed.
        assertEquals(Arrays.asList("failure", "finish"), events.subList(events.size() - 2, events.size()));
        assertTrue(!events.contains("success"));
    }

    /** Clicks the button, waits for its handler's "finish" log, and returns the file it wrote. */
    private String click(int id, String tag, String prefix) {
        // Clearing the log first keeps an earlier click's "finish" from ending the wait at once.
        ShadowLog.clear();
        activity.findViewById(id).performClick();
        await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("finish")));
        File[] files = new File(root).listFiles((dir, name) -> name.startsWith(prefix));
        // The prefix must match exactly one file in root, so a stray or repeated output file fails
        // the test.
        assertEquals(1, files.length);
        return files[0].getPath();
    }

    /**
     * Records the name of each callback in the order it arrives, so tests can check the sequence
     * and await "finish".
     */
    private static FFmpegExecuteResponseHandler handler(List<String> events) {
        return new FFmpegExecuteResponseHandler() {
            public void onStart() { events.add("start"); }
            public void onProgress(String message) { events.add("progress"); }
            public void onSuccess(String message) { events.add("success"); }
            public void onFailure(String message) { events.add("failure"); }
            public void onFinish() { events.add("finish"); }
        };
    }

    private static double duration(String path) throws Exception {
        // format=duration is printed as seconds, such as "4.000000".
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static String size(String path) throws Exception {
        // The tests compare the result with strings like "120x90".
        return probe(path, "stream=width,height");
    }
}
