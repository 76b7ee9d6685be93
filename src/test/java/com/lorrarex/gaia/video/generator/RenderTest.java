/*
 * Builds VideoContentTasks around a 4 s black 160x120 clip, renders them through
 * VideoProcessControler, and checks the result frame by frame with ffmpeg and ffprobe. Each test
 * adds actions whose RecordActionLocationTasks set a time span and, if a location is given, a
 * place on the frame. render() stores the PostVideo, starts the render and turns the main looper
 * until a callback reports. pixel() reads the RGB at one point of one frame, and probe() and
 * probeVolume() read the stream facts and the loudness. The last test checks only that the bundled
 * sticker and run-man assets can be read.
 */
package com.lorrarex.gaia.video.generator;

import android.os.Looper;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.ShadowAssetList;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.montage.MontageContent;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.action.music.Music;
import com.lorrarex.gaia.video.action.runMan.DefaultRunManManager;
import com.lorrarex.gaia.video.action.runMan.RunManAttribute;
import com.lorrarex.gaia.video.action.sticker.DefaultStickerManager;
import com.lorrarex.gaia.video.action.sticker.Sticker;
import com.lorrarex.gaia.video.action.sticker.StickerContent;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;
import com.lorrarex.gaia.video.action.subtitle.Subtitle;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.action.subtitle.SubtitleType;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static com.lorrarex.gaia.Ffmpeg.output;
import static com.lorrarex.gaia.Ffmpeg.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post-time rendering of recorded actions through Debian's ffmpeg, and the bundled stickers and
 * run-man styles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetList.class)
public class RenderTest {

    /**
     * All generated inputs go here. baseTask overwrites 1.mp4 for each test that calls it.
     */
    private final String dir = FileUtils.rootPath + "/render";

    /** Subtitle 1-2 s along the bottom, sticker 2-3 s top right, music, then 3-4 s slowed down. */
    @Test
    public void rendersEachActionOverItsTimeLine() throws Exception {
        VideoContentTask task = baseTask();
        Subtitle subtitle = new Subtitle(new SubtitleContent.Builder().setType(SubtitleType.SINGLE_LANGUAGE).setText("hi").build());
        // The white image is what the render draws for the subtitle, so its pixels read near 255.
        subtitle.setActionImageData(new ActionImageData(image("white")));
        // The location is given in fractions of the frame: the full width over the bottom quarter,
        // which covers y from 90 to 120 on the 120-pixel base.
        subtitle.getRecordActionLocationTasks().add(place(1000, 2000, new RecordLocation(0, 0.75f, 1, 0.25f)));
        task.addAction(subtitle);
        Sticker sticker = new Sticker(DefaultStickerManager.getInstance().getStickerImageDataList().get(0));
        // The sticker covers x from 80 to 120 and y from 0 to 30, so the probe point (100, 10)
        // falls inside it.
        sticker.getRecordActionLocationTasks().add(place(2000, 3000, new RecordLocation(0.5f, 0, 0.25f, 0.25f)));
        task.addAction(sticker);
        task.setMusic(new Music(FileUtils.getAssetFilePath(GaiaApplication.getInstance(), "music/Joy.mp3"), 0, 3000, 1f, 1f, null));
        // One second played at half speed lasts two, so the 4 s base should render to about 5 s.
        task.addAction(action(new MontageContent(MontageType.SLOW_MOTION), place(3000, 4000, null)));

        PostVideo postVideo = new PostVideo();
        String out = render(task, postVideo, 0);

        // The duration is read from the video stream v:0 rather than the container.
        assertEquals(5.0, Double.parseDouble(probe(out, "format=duration", "v:0")), 0.2);
        assertEquals("audio", probe(out, "stream=codec_type", "a:0"));
        // The base sound is silent, so a mean volume above -40 dB shows that the music was mixed
        // in.
        assertTrue(probeVolume(out) > -40);
        assertTrue(pixel(out, 0.5, 80, 110)[0] < 40);   // subtitle not yet
        assertTrue(pixel(out, 1.5, 80, 110)[0] > 200);  // subtitle on the bottom strip
        assertTrue(pixel(out, 1.5, 100, 10)[2] < 40);   // no sticker yet
        int[] sticker2 = pixel(out, 2.5, 100, 10);
        assertTrue(sticker2[0] + sticker2[1] + sticker2[2] > 200); // b_blink's frames: blue / yellow
        assertTrue(pixel(out, 2.5, 80, 110)[0] < 40);   // subtitle over
        // The expected position is one more than the three actions added.
        assertEquals(4, postVideo.getActionLocationTaskPosition());
        // The render records its output as the post's crop video path.
        assertEquals(out, postVideo.getCropVideoPath());
    }

    /** A retry from index 2 renders only the third action. */
    @Test
    public void resumedRenderSkipsTheFirstActions() throws Exception {
        VideoContentTask task = baseTask();
        String white = image("white");
        task.addAction(action(imageContent(white), place(0, 4000, null)));
        task.addAction(action(imageContent(white), place(0, 4000, null)));
        // Only the third action has a location, the top-left quarter (x from 0 to 80, y from 0 to
        // 60). This is why (20, 20) should read white and (120, 100) black.
        task.addAction(action(imageContent(white), place(0, 4000, new RecordLocation(0, 0, 0.5f, 0.5f))));

        PostVideo postVideo = new PostVideo();
        String out = render(task, postVideo, 2);

        assertTrue(pixel(out, 1, 20, 20)[0] > 200);
        assertTrue(pixel(out, 1, 120, 100)[0] < 40);
        // The position is 3 here, against 4 for the three actions in the first test.
        assertEquals(3, postVideo.getActionLocationTaskPosition());
    }

    /** Sticker A recorded at 1-2 s, then sticker B at 2-3 s: each placement shows its own sticker. */
    @Test
    public void eachStickerPlacementKeepsItsSticker() throws Exception {
        VideoContentTask task = baseTask();
        List<StickerImageData> stickers = DefaultStickerManager.getInstance().getStickerImageDataList();
        Sticker sticker = new Sticker(stickers.get(1));
        RecordActionLocationTask first = place(1000, 2000, null);
        // The first placement carries its own StickerContent (index 0). The second has none, so
        // the test expects it to show the Sticker's own image (index 1).
        first.setActionContent(new StickerContent(stickers.get(0)));
        sticker.getRecordActionLocationTasks().addAll(Arrays.asList(first, place(2000, 3000, null)));
        task.addAction(sticker);

        String out = render(task, new PostVideo(), 0);
        int[] a = pixel(out, 1.5, 80, 60);
        int[] b = pixel(out, 2.5, 80, 60);
        assertTrue(Math.abs(a[0] - a[1]) < 40 && a[0] + a[2] > 200); // b_blink: blue / yellow
        assertTrue(Math.abs(b[0] - b[1]) > 100);                     // r_dizzy: red / green
    }

    /** A slow-motion span at 0-1 s, then a box recorded at 2-3 s of the preview: it shows at 3-4 s. */
    @Test
    public void overlayRecordedAfterAMontageKeepsItsTime() throws Exception {
        VideoContentTask task = baseTask();
        task.addAction(action(new MontageContent(MontageType.SLOW_MOTION), place(0, 1000, null)));
        task.addAction(action(imageContent(image("white")), place(2000, 3000, null)));

        String out = render(task, new PostVideo(), 0);
        // At 2.5 s the box has not shown yet, because the slowed first second pushed everything
        // after it back by one second.
        assertTrue(pixel(out, 2.5, 80, 60)[0] < 40);
        assertTrue(pixel(out, 3.5, 80, 60)[0] > 200);
    }

    @Test
    public void stickersAndRunManStylesComeFromTheAssets() throws Exception {
        List<StickerImageData> stickers = DefaultStickerManager.getInstance().getStickerImageDataList();
        // The counts 2 and 14 must match the bundled assets. Adding or removing a sticker or a
        // style changes them.
        assertEquals(2, stickers.size());
        StickerImageData blink = stickers.get(0);
        assertEquals(Arrays.asList("sticker/b_blink/000.png", "sticker/b_blink/001.png"), blink.getStickerImagePathList());
        assertEquals(R.raw.sticker_blink, blink.getSoundResId());
        // open throws if the asset is missing, so opening and closing it checks that the preview
        // files exist.
        GaiaApplication.getInstance().getAssets().open(blink.getPreviewImagePath()).close();
        GaiaApplication.getInstance().getAssets().open(blink.getPreviewGifPath()).close();

        List<RunManAttribute> styles = DefaultRunManManager.getInstance().getRunManAttributes();
        assertEquals(14, styles.size());
        for (RunManAttribute style : styles) {
            InputStream sound = GaiaApplication.getInstance().getResources().openRawResource(style.getSoundResId());
            // read() returns -1 only on an empty resource, so each style's sound must have at
            // least one byte.
            assertTrue(sound.read() >= 0);
            sound.close();
        }
    }

    /** A 160x120 black video of 4 s with silent sound, as the current task's cut output. */
    private VideoContentTask baseTask() throws Exception {
        new File(dir).mkdirs();
        // anullsrc adds a silent mono 8 kHz track. -shortest cuts it to the video's 4 s so the
        // clip has both streams.
        run("-f", "lavfi", "-i", "color=black:size=160x120:rate=10:duration=4", "-f", "lavfi", "-i",
                "anullsrc=r=8000:cl=mono", "-shortest", "-pix_fmt", "yuv420p", dir + "/1.mp4");
        VideoContentTask task = VideoContentTaskManager.getInstance().createTask();
        // The render takes the task's output path as its input clip.
        task.setOutputPath(dir + "/1.mp4");
        return task;
    }

    private String image(String color) throws Exception {
        // One 16x16 frame of plain colour, named after the colour, so repeated calls rewrite the
        // same file.
        run("-f", "lavfi", "-i", "color=" + color + ":size=16x16", "-frames:v", "1", dir + "/" + color + ".png");
        return dir + "/" + color + ".png";
    }

    private static ActionContent imageContent(String image) {
        ActionContent content = new ActionContent(com.lorrarex.gaia.video.action.ActionType.CHAT_BOX);
        content.setActionImageData(new ActionImageData(image));
        return content;
    }

    private static RecordActionLocationTask place(int start, int end, RecordLocation location) {
        Map<Integer, RecordLocation> places = new HashMap<>();
        // The location is keyed by the span's start. With null the map stays empty and the
        // placement has only a time span.
        if (location != null) {
            places.put(start, location);
        }
        return new RecordActionLocationTask(new TimeLine(start, end), places);
    }

    private static Action action(ActionContent content, RecordActionLocationTask placement) {
        // An anonymous Action that always returns the given content.
        Action action = new Action() {
            @Override
            public ActionContent getActionContent() {
                return content;
            }
        };
        action.getRecordActionLocationTasks().add(placement);
        return action;
    }

    public static String render(VideoContentTask task, PostVideo postVideo, int from) {
        // The PostVideo is stored before processing, and the test then reads back the fields the
        // render sets on it.
        DatabaseManager.getInstance().insertVideo(postVideo);
        // A one-element array lets the anonymous callback hand back its result. It holds "failed:
        // " plus the message on failure.
        String[] result = new String[1];
        VideoProcessControler.process(task, new VideoProcessCallback() {
            @Override
            public void onFailed(String message) {
                result[0] = "failed: " + message;
            }

            @Override
            public void onCompleted(long fileSize, String outputPath) {
                // The reported size must equal the written file's length in bytes.
                assertEquals(new File(outputPath).length(), fileSize);
                result[0] = outputPath;
            }
        }, postVideo, new Post.Builder().build(), from);
        // The wait is limited to 60 seconds. After that result[0] is still null and the assertion
        // below fails.
        long end = System.currentTimeMillis() + 60000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled, so callbacks posted there need this loop to be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The message shows null on timeout or the failure text, so a failed render explains
        // itself.
        assertTrue(String.valueOf(result[0]), result[0] != null && new File(result[0]).exists());
        return result[0];
    }

    /** The RGB of one pixel of the frame at the given second. */
    private static int[] pixel(String video, double second, int x, int y) throws Exception {
        // -ss seeks to the given second, and one frame is written to stdout as packed 8-bit RGB,
        // three bytes per pixel.
        byte[] rgb = output("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The row width of 160 matches the base clip. For example, (100, 10) starts at byte (10 *
        // 160 + 100) * 3 = 5100.
        int i = (y * 160 + x) * 3;
        // & 255 turns Java's signed bytes into 0 to 255.
        return new int[]{rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255};
    }

    private static String probe(String path, String entries, String stream) throws Exception {
        // csv=p=0 prints only the values, without the section name, so a single entry comes back
        // as a bare value like "audio".
        return new String(output("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entries,
                "-of", "csv=p=0", path)).trim();
    }

    private static double probeVolume(String path) throws Exception {
        // volumedetect writes its report to stderr, which is merged into stdout so that one stream
        // holds it.
        Process process = new ProcessBuilder("ffmpeg", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        // The \A delimiter makes next() return the whole output in one piece.
        String log = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        // "mean_volume:" is 12 characters long. The number runs from there to "dB", for example "
        // -20.5 " becomes -20.5.
        String mean = log.substring(log.indexOf("mean_volume:") + 12);
        return Double.parseDouble(mean.substring(0, mean.indexOf("dB")).trim());
    }
}
