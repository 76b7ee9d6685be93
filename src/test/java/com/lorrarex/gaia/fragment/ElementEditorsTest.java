/*
 * Drives each element editor through Robolectric against a VideoContentTask that clipTask builds
 * from a generated clip, then checks what the editor left on that task. Each test opens an editor
 * with open, which passes the clip path as the video_file_path extra, works its controls and taps
 * edit_next. backInEditCenter then checks that the editor finished and started EditCenterActivity,
 * and recorded looks the new action up on the task by its type. The overlay editors share two
 * helpers: type fills and confirms an entry fragment, and record drags the overlay between preview
 * seeks at 1000 and 2000 ms, which is the span that assertPlaced expects. makeTask runs before
 * every test and overwrites video and task, which the helpers read.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.ShadowAssetList;
import com.lorrarex.gaia.activity.ChooseBackgroundMusicActivity;
import com.lorrarex.gaia.activity.ChooseChatBoxActivity;
import com.lorrarex.gaia.activity.ChooseFilterActivity;
import com.lorrarex.gaia.activity.ChooseMontageActivity;
import com.lorrarex.gaia.activity.ChooseRunManActivity;
import com.lorrarex.gaia.activity.ChooseStickerActivity;
import com.lorrarex.gaia.activity.ChooseSubtitleActivity;
import com.lorrarex.gaia.activity.ChooseVideoTagActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.customview.edit.MontageActionItemView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.sound.SoundUtils;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;
import com.lorrarex.gaia.video.task.VideoContentTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

import static com.lorrarex.gaia.DetailServer.await;
import static com.lorrarex.gaia.DetailServer.find;
import static com.lorrarex.gaia.Ffmpeg.clipTask;
import static com.lorrarex.gaia.Ffmpeg.metadata;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The element editors on the current task of a 4 s 160x90 video made with ffmpeg: each is opened
 * as the edit center opens it, records one action, and goes back to the edit center.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAssetList.class, ElementEditorsTest.ShadowGifBuilder.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class ElementEditorsTest {

    /** android-gif-drawable's native decoder does not load here: a gif reads as unreadable. */
    @Implements(GifDrawableBuilder.class)
    public static class ShadowGifBuilder {
        @Implementation
        protected GifDrawable build() throws IOException {
            throw new IOException("no gif decoder under Robolectric");
        }
    }

    // Path of the generated clip; set in makeTask and handed by open to every editor as its
    // video_file_path extra.
    private String video;
    // Task built from the clip; recorded searches its record-action list, and the filter test also
    // reads its filter theme.
    private VideoContentTask task;

    // Rebuilds the clip and its task before each test; eachCutGetsItsOwnFilteredVideo also calls
    // it inside its loop so that each cut starts from a new task. The ffmpeg inputs give 4 s of a
    // 160x90 test pattern at 10 fps plus a sine tone, cut to the shorter stream.
    @Before
    public void makeTask() throws Exception {
        video = FileUtils.rootPath + "/editors/clip.mp4";
        task = clipTask(video, "-f lavfi -i testsrc=size=160x90:rate=10:duration=4 -f lavfi -i sine=duration=4 -shortest");
    }

    @Test
    public void filterIsRenderedAndStoredOnTheTask() throws Exception {
        Activity editor = open(ChooseFilterActivity.class);
        ChooseFilterActionFragment fragment = (ChooseFilterActionFragment) editor.getFragmentManager().findFragmentById(R.id.container);
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.filter_list_view)).getChildAt(0);
        firstRow.getChildAt(1).performClick(); // the third filter: rows alternate on a wide video
        // Waits for the fragment's outputVideoPath, which holds the path of the filtered video
        // once it has been rendered.
        String filtered = await(() -> fragment.outputVideoPath);
        editor.findViewById(R.id.edit_next).performClick();

        backInEditCenter(editor);
        // A start time of 0 means the filter applies from the beginning of the clip rather than
        // from a dragged point.
        assertEquals(FilterThemeType.ISABELLA, task.getFilterThemeType());
        assertEquals(0, recorded(ActionType.FILTER).getTimeLine().getStartTime());
        assertTrue(new File(filtered).exists());
        // Differing bytes show that the render wrote a new video rather than a copy of the source.
        assertFalse(Arrays.equals(Files.readAllBytes(new File(video).toPath()), Files.readAllBytes(new File(filtered).toPath())));
    }

    /** Two cuts of videos from one folder, each in its own folder: each gets its own filtered video. */
    @Test
    public void eachCutGetsItsOwnFilteredVideo() throws Exception {
        String[] filtered = new String[2];
        for (int i = 0; i < 2; i++) {
            // Both passes name the copy 1.mp4 and differ only by folder, cut0 or cut1, so the
            // outputs can be told apart only by where they are written.
            String cut = new File(video).getParent() + "/cut" + i + "/1.mp4";
            new File(cut).getParentFile().mkdirs();
            Files.copy(new File(video).toPath(), new File(cut).toPath(), StandardCopyOption.REPLACE_EXISTING);
            metadata(cut, "160", "90", "4000");
            // makeTask regenerates the clip and a new task; setOutputPath then points that task at
            // this cut so that the filter renders from it.
            makeTask();
            task.setOutputPath(cut);
            Activity editor = open(ChooseFilterActivity.class);
            ChooseFilterActionFragment fragment = (ChooseFilterActionFragment) editor.getFragmentManager().findFragmentById(R.id.container);
            ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.filter_list_view)).getChildAt(0)).getChildAt(1).performClick();
            filtered[i] = await(() -> fragment.outputVideoPath);
        }
        // The second cut's output must sit in its own folder, named after the theme, so it cannot
        // be the first cut's file.
        assertEquals(new File(video).getParent() + "/cut1/ISABELLA.mp4", filtered[1]);
        assertTrue(new File(filtered[0]).exists() && new File(filtered[1]).exists());
    }

    @Test
    public void bundledTrackIsStoredAsMusicOverTheVideo() throws Exception {
        Activity editor = open(ChooseBackgroundMusicActivity.class);
        String track = FileUtils.getAssetFilePath(editor, "music/Date.mp3");
        // Registers the bundled track with ShadowMediaPlayer at a 3168 ms duration and a 0 ms
        // preparation delay, so the shadow player can prepare that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3168, 0));
        editor.findViewById(R.id.date).performClick();
        // The hint going GONE is taken as the sign that the track has loaded; the ternary yields
        // null while the hint is still visible.
        await(() -> editor.findViewById(R.id.choose_music_note).getVisibility() == View.GONE ? true : null);
        editor.findViewById(R.id.edit_next).performClick();

        backInEditCenter(editor);
        TimeLine timeLine = recorded(ActionType.MUSIC).getTimeLine();
        assertEquals(0, timeLine.getStartTime());
        // The registered 3168 ms falls inside the 2900 to 3300 window that 3100 plus or minus 200
        // allows.
        assertEquals(3100, timeLine.getEndTime(), 200); // the whole bundled track: it is shorter than the video
    }

    /** A local track whose file name has a space, picked through its file Uri, loads. */
    @Test
    public void localTrackWithASpaceInItsNameLoads() throws Exception {
        Activity editor = open(ChooseBackgroundMusicActivity.class);
        File track = new File(new File(video).getParent(), "my song.mp3");
        Files.copy(new File(FileUtils.getAssetFilePath(editor, "music/Date.mp3")).toPath(), track.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The copy is registered under its plain path, while the fragment receives Uri.fromFile,
        // which encodes the space as %20. The shadow player therefore matches only if the Uri is
        // turned back into that plain path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(3168, 0));
        // Calls onActivityResult directly with PICK_LOCAL_MUSIC, as the system picker would on
        // return, without starting a picker.
        editor.getFragmentManager().findFragmentById(R.id.container)
                .onActivityResult(SoundUtils.PICK_LOCAL_MUSIC, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        await(() -> editor.findViewById(R.id.choose_music_note).getVisibility() == View.GONE ? true : null);
    }

    @Test
    public void speedSpanIsRecorded() {
        Activity editor = open(ChooseMontageActivity.class);
        // Picks the first montage action item shown in the action list before next opens the
        // overlay.
        find(editor.findViewById(R.id.action_list_view), MontageActionItemView.class).performClick();
        editor.findViewById(R.id.next).performClick();
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.MONTAGE);
    }

    @Test
    public void subtitleIsTypedAndRecorded() {
        Activity editor = open(ChooseSubtitleActivity.class);
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.other_container, R.id.edit);
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.SUBTITLE);
    }

    @Test
    public void stickerIsRecorded() {
        Activity editor = open(ChooseStickerActivity.class);
        editor.findViewById(R.id.next).performClick();
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.STICKER);
    }

    @Test
    public void chatBoxIsTypedAndRecorded() {
        Activity editor = open(ChooseChatBoxActivity.class);
        ((ViewGroup) editor.findViewById(R.id.chat_box_group_view)).getChildAt(0).performClick();
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.container, R.id.chat_box_edit);
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.CHAT_BOX);
    }

    @Test
    public void runManIsTypedAndRecorded() {
        Activity editor = open(ChooseRunManActivity.class);
        ((ViewGroup) editor.findViewById(R.id.run_man_style_list_view)).getChildAt(0).performClick();
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.other_container, R.id.edit);
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.RUN_MAN);
    }

    @Test
    public void videoTagIsTypedAndRecorded() {
        Activity editor = open(ChooseVideoTagActivity.class);
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.other_container, R.id.border_input_edit);
        record(editor);
        editor.findViewById(R.id.edit_next).performClick();
        assertPlaced(editor, ActionType.VIDEO_TAG);
    }

    /** The tag entry closed before its keyboard is due (500 ms) goes away without a crash. */
    @Test
    public void videoTagEntryClosedAtOnce() {
        Activity editor = open(ChooseVideoTagActivity.class);
        editor.findViewById(R.id.next).performClick();
        // idle runs only what is due now, so the entry fragment is attached while its delayed 500
        // ms keyboard step is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment entry = editor.getFragmentManager().findFragmentById(R.id.other_container);
        entry.getView().findViewById(R.id.close).performClick();
        // Advancing the clock 500 ms fires that pending step after the entry has been closed; the
        // test needs it to run without throwing and the entry to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(entry.isAdded());
    }

    /** The tag entry the system rebuilds from the screen's saved state, after letting the app go, keeps its placement. */
    @Test
    public void videoTagEntryComesBackFromASavedState() {
        Intent intent = new Intent().putExtra("video_file_path", video);
        ActivityController<ChooseVideoTagActivity> editor = Robolectric.buildActivity(ChooseVideoTagActivity.class, intent).setup();
        editor.get().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // The saved state is written into a Parcel and read back, as the system does when it
        // rebuilds the screen, so the fragment's state must survive marshalling and not only live
        // in an in-memory Bundle.
        editor.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Rewinds the parcel so that readBundle starts at the data writeBundle wrote.
        parcel.setDataPosition(0);

        // The activity's class loader lets readBundle rebuild the app's own Parcelable classes
        // stored in the state.
        Activity back = Robolectric.buildActivity(ChooseVideoTagActivity.class, intent)
                .setup(parcel.readBundle(ChooseVideoTagActivity.class.getClassLoader())).get();
        assertNotNull(back.getFragmentManager().findFragmentById(R.id.other_container).getView());
    }

    /** Types a text into the entry fragment the chooser opened in the container, and confirms it. */
    private static void type(Activity editor, int container, int edit) {
        // The chooser adds the entry fragment in a transaction; without this idle,
        // findFragmentById could return null. The second idle runs the work posted by the entry's
        // next before record looks for the overlay.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = editor.getFragmentManager().findFragmentById(container).getView();
        ((EditText) entry.findViewById(edit)).setText("hi");
        entry.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the content shown over the preview from 1 s to 2 s of the video. */
    private static void record(Activity editor) {
        shadowOf(Looper.getMainLooper()).idle();
        PreviewVideoView preview = (PreviewVideoView) editor.findViewById(R.id.video_view);
        View content = null;
        // Keeps the last visible holder among these five overlays and drags its first child if it
        // is a group. If none is visible, content stays null and the first dispatchTouchEvent
        // throws.
        for (int id : new int[]{R.id.video_tag_content_view, R.id.chat_box_action_view, R.id.sticker_action_view,
                R.id.run_man_content_view, R.id.montage_content_view}) {
            View holder = preview.findViewById(id);
            if (holder.getVisibility() == View.VISIBLE) {
                content = holder instanceof ViewGroup ? ((ViewGroup) holder).getChildAt(0) : holder;
            }
        }
        // Seeking to 1000 ms before the down event and to 2000 ms before the move gives the 1000
        // to 2000 ms span and the location entry at 2000 that assertPlaced checks.
        preview.seekTo(1000);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        preview.seekTo(2000);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30));
    }

    private static MotionEvent touch(int action, float at) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with down time and event time both set to now, the same value for
        // x and y, and meta state 0.
        return MotionEvent.obtain(now, now, action, at, at, 0);
    }

    /** Back in the edit center, the task holds the action over 1-2 s and, unless a speed span, its place. */
    private void assertPlaced(Activity editor, ActionType type) {
        backInEditCenter(editor);
        RecordActionLocationTask action = recorded(type);
        assertEquals(1000, action.getTimeLine().getStartTime());
        assertEquals(2000, action.getTimeLine().getEndTime());
        // The location map is keyed by time in ms. A MONTAGE action must have no entry at 2000,
        // and every other type must have one.
        assertEquals(type != ActionType.MONTAGE, action.getShowLocationTaskMap().containsKey(2000));
    }

    private Activity open(Class<? extends Activity> editor) {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the test clicks them.
        return Robolectric.buildActivity(editor, new Intent().putExtra("video_file_path", video)).setup().get();
    }

    private void backInEditCenter(Activity editor) {
        // getNextStartedActivity removes and returns the first intent the editor started.
        // EditCenterActivity is then built from that same intent, so its extras alone must let it
        // show video_view.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertNotNull(Robolectric.buildActivity(EditCenterActivity.class, next).setup().get().findViewById(R.id.video_view));
    }

    // Returns the first action of the given type on the task; if there is none, it fails with an
    // AssertionError that names the type.
    private RecordActionLocationTask recorded(ActionType type) {
        for (RecordActionLocationTask recorded : task.getRecordActionLocationTasks()) {
            if (recorded.getActionContent().getActionType() == type) {
                return recorded;
            }
        }
        throw new AssertionError("no " + type + " on the task");
    }
}
