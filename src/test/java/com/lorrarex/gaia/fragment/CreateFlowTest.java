/*
 * Robolectric tests that walk the create flow: picking a video from the MediaStore list and
 * cutting it, the preview screen, turning three photos into a video, and the edit center.
 * makeMedia makes a 5 s 160x90 test-pattern clip with ffmpeg, clears and registers MediaProvider
 * under MediaStore.AUTHORITY, and gives ShadowMediaPlayer a 5000 ms duration. insert stores rows
 * that the provider keeps by URI path, and the list screens read them back through query. await
 * steps the main looper with the shadow clock moving until a supplier returns non-null, which is
 * how the tests wait for ffmpeg and background work; task sets up a task for screens opened
 * without the cut step.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.CaptureLocalImageActivity;
import com.lorrarex.gaia.activity.CaptureLocalVideoActivity;
import com.lorrarex.gaia.activity.CutVideoActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.activity.PreviewActivity;
import com.lorrarex.gaia.activity.RecordActivity;
import com.lorrarex.gaia.customview.CaptureLocalImageItemView;
import com.lorrarex.gaia.customview.CaptureLocalVideoItemView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.video.ffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import static com.lorrarex.gaia.Ffmpeg.ffmpeg;
import static com.lorrarex.gaia.Ffmpeg.metadata;
import static com.lorrarex.gaia.Ffmpeg.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The create flow on a 5 s 160x90 video and three photos made with ffmpeg and put in the MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFlowTest {

    /** The MediaStore: rows inserted per path; the thumbnail tables stay empty. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are keyed by URI path, so an insert and a later query on the same table meet;
         * makeMedia clears the map before each test.
         */
        static final Map<String, List<ContentValues>> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The given URI is returned as it came, not a URI for the new row.
            rows.computeIfAbsent(uri.getPath(), key -> new ArrayList<>()).add(values);
            return uri;
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // A table with no inserts gives an empty cursor, which is how the thumbnail tables
            // stay empty.
            List<ContentValues> list = rows.getOrDefault(uri.getPath(), new ArrayList<>());
            for (int i = 0; i < list.size(); i++) {
                Object[] row = new Object[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    // _ID is made up from the row position plus one, so the first row gets id 1;
                    // other columns come from the stored values, and a column that was never
                    // stored reads as null.
                    row[j] = columns[j].equals(MediaStore.MediaColumns._ID) ? i + 1 : list.get(i).get(columns[j]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final String root = FileUtils.rootPath + "/media";
    private String video;

    @Before
    public void makeMedia() throws Exception {
        // The folder must exist before ffmpeg can write the clip and the photos into it.
        new File(root).mkdirs();
        video = root + "/clip.mp4";
        // testsrc draws a moving pattern at 160x90 and 10 fps for 5 s with a sine tone, in yuv420p
        // pixels.
        ffmpeg("-f lavfi -i testsrc=size=160x90:rate=10:duration=5 -f lavfi -i sine=duration=5 -shortest -pix_fmt yuv420p " + video);
        metadata(video, "160", "90", "5000");
        MediaProvider.rows.clear();
        // Registering under MediaStore.AUTHORITY sends the MediaStore URIs the activities use to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void pickAVideoAndCutItToASquareOfThreeSeconds() throws Exception {
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        Activity list = Robolectric.buildActivity(CaptureLocalVideoActivity.class).setup().get();
        RecyclerView recyclerView = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The list loads in the background, so the item view is awaited.
        CaptureLocalVideoItemView item = await(() -> find(recyclerView, CaptureLocalVideoItemView.class));
        item.findViewById(R.id.thumbnail_view).performClick();
        Intent cut = shadowOf(list).getNextStartedActivity();
        // Picking a video finishes the list and starts the cut screen with the intent read here.
        assertTrue(list.isFinishing());

        Activity cutActivity = Robolectric.buildActivity(CutVideoActivity.class, cut).setup().get();
        CutVideoFragment fragment = (CutVideoFragment) cutActivity.getFragmentManager().findFragmentById(R.id.container);
        SurfaceView surface = (SurfaceView) cutActivity.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the player plays the clip
        }
        cutActivity.findViewById(R.id.square).performClick();
        // drag the crop frame right: it follows the crop, beside the left cover
        fragment.captureLine.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        fragment.captureLine.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.coverLeft.getWidth() > 0);
        // The crop line's left edge equals the width of the left cover.
        assertEquals(fragment.coverLeft.getWidth(), fragment.captureLine.getLeft());
        // drag the footer's left handle until the clip starts at 2 s
        View handle = cutActivity.findViewById(R.id.left_border_line_touch);
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // The handle moves one pixel at a time until startTime reaches 2000 ms, and the cap of 999
        // moves keeps the loop bounded.
        for (int x = 1; fragment.startTime < 2000 && x < 1000; x++) {
            handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x));
        }
        cutActivity.findViewById(R.id.next).performClick();
        // Cutting runs in the background, so the preview intent is awaited.
        Intent preview = await(() -> shadowOf(cutActivity).getNextStartedActivity());

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(cutActivity.isFinishing());
        String output = preview.getStringExtra("video_file_path");
        assertEquals(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath(), output);
        // A square cut of a 160x90 clip is 90x90.
        assertEquals("90x90", probe(output, "stream=width,height"));
        // Starting at 2 s in a 5 s clip leaves 3.0 s, with 0.15 s allowed either way.
        assertEquals(3.0, Double.parseDouble(probe(output, "format=duration")), 0.15);
    }

    /** A left handle pulled past the shortest clip (2 s) snaps back to 2 s before the end, and the clip starts there. */
    @Test
    public void leftHandlePulledTooFarStartsTheClipWhereItSnaps() {
        // The path is passed under the key "video_paht", as the cut screen reads it.
        Activity cutActivity = Robolectric.buildActivity(CutVideoActivity.class, new Intent().putExtra("video_paht", video)).setup().get();
        CutVideoFragment fragment = (CutVideoFragment) cutActivity.getFragmentManager().findFragmentById(R.id.container);
        SurfaceView surface = (SurfaceView) cutActivity.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View handle = cutActivity.findViewById(R.id.left_border_line_touch);
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        // A 200 px move goes past the limit, and the start snaps to 5000 − 2000 = 3000 ms.
        assertEquals(3000, fragment.startTime);
    }

    /** The cut screen plays again when its surface comes back, as after a trip to the background. */
    @Test
    public void cutScreenPlaysAgainWhenItsSurfaceComesBack() {
        Activity cutActivity = Robolectric.buildActivity(CutVideoActivity.class,
                new Intent().putExtra("video_paht", video)).setup().get();
        CutVideoFragment fragment = (CutVideoFragment) cutActivity.getFragmentManager().findFragmentById(R.id.container);
        SurfaceView surface = (SurfaceView) cutActivity.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Every callback sees created, destroyed and created again in that order.
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceDestroyed(surface.getHolder());
            callback.surfaceCreated(surface.getHolder());
        }
        // After the surface comes back, the fragment holds a player.
        assertNotNull(fragment.mediaPlayer);
    }

    @Test
    public void previewGoesOnToTheEditCenterWithTheFile() {
        // The ratio is 160 / 90f, about 1.78, matching the clip.
        task(video, 160 / 90f);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class,
                PreviewActivity.previewVideoContentIntent(Robolectric.setupActivity(RecordActivity.class), video)).setup().get();
        preview.findViewById(R.id.next).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditCenterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(video, edit.getStringExtra("video_file_path"));
        openEditCenter(edit);
    }

    @Test
    public void threePhotosAtFiveSecondsMakeAFiveSecondVideo() throws Exception {
        ImageToVideoFragment maker = pickThreePhotos();
        Activity photos = maker.getActivity();
        maker.getView().findViewById(R.id.next).performClick();
        Intent edit = await(() -> shadowOf(photos).getNextStartedActivity());

        String output = edit.getStringExtra("video_file_path");
        // Three photos make a 5.0 s video, with 0.15 s allowed either way.
        assertEquals(5.0, Double.parseDouble(probe(output, "format=duration")), 0.15);
        // The task's aspect ratio is 1 for the 120x90 photos.
        assertEquals(1f, VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio(), 0);
        openEditCenter(edit);
    }

    @Test
    public void backWhileThePhotosBecomeAVideoOpensNoEditor() throws Exception {
        ImageToVideoFragment maker = pickThreePhotos();
        Activity photos = maker.getActivity();
        // Run folders are compared with this millisecond string as text, which orders them like
        // numbers while both have the same count of digits.
        String start = String.valueOf(System.currentTimeMillis());
        maker.getView().findViewById(R.id.next).performClick();
        photos.onBackPressed();
        await(() -> {
            // The photo run counts once a folder named at or after the start holds image.mp4.
            File[] runs = new File(FileUtils.basePath, "image_video").listFiles(run -> run.getName().compareTo(start) >= 0
                    && new File(run, "image.mp4").exists());
            // false would end await, so the supplier returns null until a run is found.
            return runs != null && runs.length > 0 ? true : null;
        });
        AtomicBoolean made = new AtomicBoolean(); // FFmpeg runs one command after the other
        // A "-version" command queued behind the run can only finish after it, so any editor start
        // has been posted by the time made is set.
        FFmpegUtils.execute(new FFmpegExecuteResponseHandler(null) {
            @Override
            public void onFinish() {
                made.set(true);
            }
        }, "-version");
        await(() -> made.get() ? true : null);
        assertNull(shadowOf(photos).getNextStartedActivity());
    }

    /** Red, green and blue photos picked in a new photo screen; returns the screen that makes them a video. */
    private ImageToVideoFragment pickThreePhotos() throws Exception {
        for (String color : Arrays.asList("red", "green", "blue")) {
            String photo = root + "/" + color + ".jpg";
            // Each color becomes a single 120x90 JPEG frame that is then inserted into the images
            // table.
            ffmpeg("-f lavfi -i color=" + color + ":size=120x90 -frames:v 1 " + photo);
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        Activity photos = Robolectric.buildActivity(CaptureLocalImageActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_view);
        // The grid fills in the background, so the test waits for all three cells.
        await(() -> grid.getChildCount() == 3 ? true : null);
        for (int i = 0; i < 3; i++) {
            // The click goes to the item view found inside each cell, not to the cell.
            find((ViewGroup) grid.getChildAt(i), CaptureLocalImageItemView.class).performClick();
        }
        photos.findViewById(R.id.next).performClick();
        // This idle commits the fragment that next added, so it can be found by id.
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageToVideoFragment) photos.getFragmentManager().findFragmentById(R.id.container);
    }

    /** A square video's eight element tiles lie whole within the screen (none squeezed off its edge). */
    @Test
    public void squareVideoShowsEveryElementTile() {
        task(video, 1);
        Activity edit = openEditCenter(new Intent().putExtra("video_file_path", video));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) edit.findViewById(R.id.action_list_view);
        int tiles = 0;
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            // tiles counts every child of every row, so it can be compared with the number of
            // ActionType values.
            for (int i = 0; i < row.getChildCount(); i++, tiles++) {
                View tile = row.getChildAt(i);
                int[] at = new int[2];
                tile.getLocationOnScreen(at);
                // Every tile is as wide as the first one in its row.
                assertEquals(row.getChildAt(0).getWidth(), tile.getWidth());
                // A tile's right edge must not pass the width of the decor view.
                assertTrue(at[0] + tile.getWidth() <= edit.getWindow().getDecorView().getWidth());
            }
        }
        assertEquals(ActionType.values().length, tiles);
    }

    @Test
    public void dropEditsReturnsToRecord() {
        task(video, 1);
        Activity edit = openEditCenter(new Intent().putExtra("video_file_path", video));
        edit.findViewById(R.id.close).performClick();
        // This idle lets the confirm dialog show, so its sure button exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.sure).performClick();
        Intent record = shadowOf(edit).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    private static void task(String path, float ratio) {
        // Creates a task through the manager and sets its ratio and output path, for screens
        // entered without the cut step.
        VideoContentTask task = VideoContentTaskManager.getInstance().createTask();
        task.setRatio(ratio);
        task.setOutputPath(path);
    }

    private static Activity openEditCenter(Intent intent) {
        Activity activity = Robolectric.buildActivity(EditCenterActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.video_view) instanceof PreviewVideoView);
        return activity;
    }

    private void insert(Uri table, String path) {
        ContentValues values = new ContentValues();
        // Only the DATA path is stored, and it goes through the application's resolver, so it
        // reaches MediaProvider.
        values.put(MediaStore.MediaColumns.DATA, path);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10, so each test only steers x.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // The search is depth first in child order and returns the first view of the type, or null
        // if there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }

    /**
     * Runs the main looper, one task at a time with the clock moving (a running animation asks for
     * frames without end), until the value is there (background work and ffmpeg post to it).
     */
    private static <T> T await(Supplier<T> value) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 60 s limit is wall-clock time, not the shadow clock.
        long end = System.currentTimeMillis() + 60000;
        T result;
        while ((result = value.get()) == null && System.currentTimeMillis() < end) {
            // Runs at most 20 tasks each pass, so an animation that keeps posting frames cannot
            // hold up the check.
            for (int i = 0; i < 20 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Moving the shadow clock 20 ms lets delayed posts fall due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                // The real 10 ms sleep gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A value still null at the deadline fails the test with "timed out".
        assertNotNull("timed out", result);
        return result;
    }
}
