/*
 * Robolectric tests that drive the subtitle and montage editors on a 4 s black clip, read the
 * preview's fields directly, and then render the task or replay it in the edit center and inspect
 * frames with ffmpeg. DetailServer starts once for the class and answers the translation request.
 * Each makeTask makes the clip and a fresh task for it, and gives ShadowMediaPlayer a 4000 ms
 * duration for that file. record seeks the preview and presses the content at 1 s and releases it
 * at 2 s; render runs VideoProcessControler and waits until it reports an output path.
 */
package com.lorrarex.gaia.customview.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.ChooseMontageActivity;
import com.lorrarex.gaia.activity.ChooseSubtitleActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.generator.VideoProcessCallback;
import com.lorrarex.gaia.video.generator.VideoProcessControler;
import com.lorrarex.gaia.video.task.VideoContentTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.BitSet;

import static com.lorrarex.gaia.DetailServer.await;
import static com.lorrarex.gaia.DetailServer.find;
import static com.lorrarex.gaia.DetailServer.waitFor;
import static com.lorrarex.gaia.Ffmpeg.clipTask;
import static com.lorrarex.gaia.Ffmpeg.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subtitle editor's preview shows the style chosen, and the render overlays its saved image;
 * the edit center's preview shows the montage sign while a recorded montage plays. A 4 s black
 * 160x90 video made with ffmpeg; the server stand-in translates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewSubtitleTest {

    private String video;
    private VideoContentTask task;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts once for the whole class, before any test, because the two-language
        // style sends its translation request to it.
        DetailServer.start();
    }

    @Before
    public void makeTask() throws Exception {
        video = FileUtils.rootPath + "/black.mp4";
        // The lavfi input is 160x90 black frames at 10 fps for 4 s with no audio, so any bright
        // pixel in a render comes from an overlay.
        task = clipTask(video, "-f lavfi -i color=black:size=160x90:rate=10:duration=4");
        // MediaInfo(4000, 0) gives the clip a 4000 ms duration and no preparation delay in the
        // media player shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The plain bottom style: its text along the bottom of the preview, and of the rendered video over 1-2 s. */
    @Test
    public void plainSubtitleShowsAlongTheBottomAndIsRendered() throws Exception {
        Activity editor = addSubtitle(0);
        PreviewVideoView preview = (PreviewVideoView) editor.findViewById(R.id.video_view);
        // The cast assumes that the style at position 0 builds a NormalSubtitleContentView.
        NormalSubtitleContentView view = (NormalSubtitleContentView) preview.currentSubtitleContentView;
        // The subtitle view is added inside the view held in currentVideoTagContentView.
        assertSame(preview.currentVideoTagContentView, view.getParent());
        int[] text = new int[2];
        int[] picture = new int[2];
        view.subtitleTextView.getLocationInWindow(text);
        preview.getLocationInWindow(picture);
        // Window coordinates put the text's bottom edge below three quarters of the preview; for
        // example, a 400 px preview at y 0 needs a text bottom past 300.
        assertTrue(text[1] + view.subtitleTextView.getHeight() > picture[1] + preview.getHeight() * 3 / 4);

        // The text is recorded over 1–2 s before edit_next is pressed and the task is rendered.
        record(preview, view);
        editor.findViewById(R.id.edit_next).performClick();
        String rendered = render();
        // At 0.5 s, before the span, no pixel is brighter than 128.
        assertTrue(brightRows(rendered, 0.5).isEmpty());
        BitSet rows = brightRows(rendered, 1.5);
        // At 1.5 s the first bright row must come after row 60 of the 90 rows, which puts the text
        // in the bottom third.
        assertTrue(rows.nextSetBit(0) > 60); // the text, and only along the bottom
    }

    /** A two-language style asks the server, shows the translation and saves the image again. */
    @Test
    public void translationArrivesFromTheServer() throws Exception {
        Activity editor = addSubtitle(1); // TWO_LANGUAGE
        PreviewVideoView preview = (PreviewVideoView) editor.findViewById(R.id.video_view);
        NormalSubtitleContentView view = (NormalSubtitleContentView) preview.currentSubtitleContentView;
        SubtitleContent content = preview.currentSubtitleAction.getSubtitleContent();
        // The image bytes are read before the translation arrives, so that the saved image can be
        // compared after it.
        byte[] untranslated = Files.readAllBytes(Paths.get(content.getActionImageData().getImagePath()));

        // The polling ends once the server's reply, "[en] hi", is shown in the translation view.
        await(() -> "[en] hi".contentEquals(view.translateSubtitleTextView.getText()));
        assertEquals(View.VISIBLE, view.translateSubtitleTextView.getVisibility());
        assertEquals("[en] hi", content.getTranslateContent());
        // The file at the path the content now reports must differ from the untranslated bytes.
        assertFalse(Arrays.equals(untranslated, Files.readAllBytes(Paths.get(content.getActionImageData().getImagePath()))));
    }

    /** A speed change recorded over 1-2 s: its sign shows while that span plays in the edit center, then goes. */
    @Test
    public void montageSignShowsWhileTheMontagePlays() {
        Activity editor = open(ChooseMontageActivity.class);
        // find returns the first MontageActionItemView in the action list, and clicking it picks
        // that speed change.
        MontageActionItemView speed = find(editor.findViewById(R.id.action_list_view), MontageActionItemView.class);
        speed.performClick();
        editor.findViewById(R.id.next).performClick();
        PreviewVideoView preview = (PreviewVideoView) editor.findViewById(R.id.video_view);
        // The first child of the montage content view is the view that gets pressed over 1–2 s.
        record(preview, preview.currentMontageContentView.getChildAt(0));
        editor.findViewById(R.id.edit_next).performClick();

        // The intent the editor started opens the edit center with the recorded task.
        Activity center = Robolectric.buildActivity(EditCenterActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        PreviewVideoView playing = (PreviewVideoView) center.findViewById(R.id.video_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        playing.videoSurfaceView.setSurfaceTexture(surface);
        // The texture view gets a surface and is told that it is available at 160x90, as the
        // system would report once the view is shown.
        playing.videoSurfaceView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 160, 90);
        waitFor(() -> playing.montageLayout.getVisibility() == View.VISIBLE);
        // The sign must first appear between 1000 and 2100 ms, which allows 100 ms past the end of
        // the span.
        assertTrue(playing.lastPosition >= 1000 && playing.lastPosition <= 2100);
        // The icon's drawable level is the ordinal of the montage type, so the level selects the
        // picture for each type.
        assertEquals(speed.getMotageType().ordinal(), playing.montageIcon.getDrawable().getLevel());
        // The sign must be GONE once playback is past 2100 ms.
        waitFor(() -> playing.lastPosition > 2100 && playing.montageLayout.getVisibility() == View.GONE);
    }

    /** Opens the subtitle editor, picks the style at this place in the list, and types "hi". */
    private Activity addSubtitle(int style) {
        Activity editor = open(ChooseSubtitleActivity.class);
        ((ViewGroup) editor.findViewById(R.id.subtitle_list_view)).getChildAt(style).performClick();
        editor.findViewById(R.id.next).performClick();
        // This idle commits the entry fragment that next added, so that findFragmentById finds it.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = editor.getFragmentManager().findFragmentById(R.id.other_container).getView();
        ((EditText) entry.findViewById(R.id.edit)).setText("hi");
        entry.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private Activity open(Class<? extends Activity> editor) {
        return Robolectric.buildActivity(editor, new Intent().putExtra("video_file_path", video)).setup().get();
    }

    /** Holds the content still from 1 s to 2 s of the video. */
    private static void record(PreviewVideoView preview, View content) {
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The seeks must come before each touch, so that the press happens at 1000 ms and the
        // release at 2000 ms; both events share one event time.
        preview.seekTo(1000);
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        preview.seekTo(2000);
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Renders the task's actions as posting does. */
    private String render() {
        PostVideo postVideo = new PostVideo();
        // The PostVideo is inserted first, which gives it the database id that insertVideo
        // returns, before it is passed to processing.
        DatabaseManager.getInstance().insertVideo(postVideo);
        // A one-element array lets the anonymous callback store the path, since it can only
        // capture effectively final locals.
        String[] result = new String[1];
        VideoProcessControler.process(task, new VideoProcessCallback() {
            @Override
            public void onFailed(String message) {
                // A reported failure ends the test with the message on the thread that calls
                // onFailed.
                throw new AssertionError(message);
            }

            @Override
            public void onCompleted(long fileSize, String outputPath) {
                result[0] = outputPath;
            }
        }, postVideo, new Post.Builder().build(), 0);
        // await keeps waiting until onCompleted has stored a non-null path.
        return await(() -> result[0]);
    }

    /** The rows of the frame at that second that hold a bright pixel. */
    private static BitSet brightRows(String video, double second) throws Exception {
        // ffmpeg seeks to the given second and writes one 8-bit gray frame to stdout.
        byte[] gray = output("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-");
        BitSet rows = new BitSet();
        for (int i = 0; i < gray.length; i++) {
            // A pixel counts as bright when its unsigned value is above 128, about half of full
            // white.
            if ((gray[i] & 255) > 128) {
                // Rows are 160 bytes wide, so index i falls in row i / 160; for example, byte
                // 14,399 lands in row 89.
                rows.set(i / 160);
            }
        }
        return rows;
    }
}
