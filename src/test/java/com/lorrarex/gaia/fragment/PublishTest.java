/*
 * Drives the publish flow end to end under Robolectric, starting each test from a four second
 * black clip that ffmpeg writes and that Robolectric's media shadows are told about. makeVideo
 * also builds a VideoContentTask from VideoContentTaskManager that already points at the clip.
 * Each test signs a user in through DetailServer and opens the tab activity on the profile tab
 * with profileTab. It then presses Next and either post or save in EditCenterActivity through
 * post, and polls the profile fragment's views and posts with waitFor. makeVideo pauses the
 * Choreographer shadow and makes the active network mobile data, and both must hold before any
 * activity is built. After each test the ApiServer refusal flag is reset and DatabaseManager's
 * static instance is cleared by reflection.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.activity.TabPagesActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.ProgressFeedItemView;
import com.lorrarex.gaia.customview.RetryFeedItemView;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.event.PostRetryEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.music.Music;
import com.lorrarex.gaia.video.action.subtitle.Subtitle;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.action.subtitle.SubtitleType;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

import static com.lorrarex.gaia.DetailServer.find;
import static com.lorrarex.gaia.DetailServer.waitFor;
import static com.lorrarex.gaia.Ffmpeg.metadata;
import static com.lorrarex.gaia.Ffmpeg.output;
import static com.lorrarex.gaia.Ffmpeg.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting from the edit center (the network is mobile data, so the edit center asks post or save) to the own
 * profile tab, against the server stand-in; a 4 s 160x120 black video made with ffmpeg is the cut output.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * FileUtils.rootPath is static, so every test in the class writes into this same folder.
     */
    private final String dir = FileUtils.rootPath + "/publish";
    /**
     * Path of the generated clip, set in makeVideo. The save test also expects it back as the
     * saved crop path.
     */
    private String video;
    /**
     * The tests add subtitles, music and a process state to this task before post presses Next.
     */
    private VideoContentTask task;

    @BeforeClass
    public static void server() throws IOException {
        // Runs once for the whole class. The tests share the server and only sign in new users.
        DetailServer.start();
    }

    @Before
    public void makeVideo() throws Exception {
        new File(dir).mkdirs();
        video = dir + "/1.mp4";
        // A lavfi colour source gives black 160x120 video at 10 frames a second for 4 s, and
        // anullsrc gives a silent mono 8 kHz audio track. -shortest ends the output with the
        // shorter of the two streams, which is the 4 s video.
        run("-f", "lavfi", "-i", "color=black:size=160x120:rate=10:duration=4", "-f", "lavfi", "-i",
                "anullsrc=r=8000:cl=mono", "-shortest", "-pix_fmt", "yuv420p", video);
        // Robolectric's metadata retriever knows nothing of real files, so every path the app may
        // probe is registered up front.
        for (String path : Arrays.asList(video, dir + "/1_1.mp4", dir + "/1_2.mp4")) { // the input and each rendered step
            // The values match the clip: 160 by 120 and 4000 ms.
            metadata(path, "160", "120", "4000");
            // One blank ARGB bitmap of the clip's size, registered as the frame at time 0.
            ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
        // ShadowMediaPlayer only plays sources it has media info for: here a 4000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        task = VideoContentTaskManager.getInstance().createTask();
        task.setInputPath(video);
        // Output equals input, so the clip itself serves as the cut result.
        task.setOutputPath(video);
        // The float literal keeps the division from truncating: 160 / 120f is about 1.333, while
        // 160 / 120 would be 1.
        task.setRatio(160 / 120f);
        task.setProcessState(VideoContentTask.ProcessState.SUCCESS); // the cut sheets are made
        // While the shadow is paused, frame callbacks only run as the main looper's clock is
        // advanced.
        ShadowChoreographer.setPaused(true);
        // The post helper depends on this mobile connection, because it waits for the post or save
        // button of the choice.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The next test class gets its own database: the one this test's app opened stays with the singleton otherwise. */
    @After
    public void acceptUploadsAndCloseDatabase() throws Exception {
        // The flag is static, so leaving it set would make uploads fail in later tests.
        ApiServer.refuseTokens = false;
        // The field is static, so the target passed to set is null. The next getInstance call then
        // starts from an empty instance.
        java.lang.reflect.Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anEditedVideoIsPostedToTheProfileAndTheFollowersFeed() throws Exception {
        // The fan's token is read right away, before the maker's sign-in, so it can still be used
        // for direct requests.
        DetailServer.signIn(new File(dir), "fan");
        String fanTicket = Config.getUserToken();
        User me = DetailServer.signIn(new File(dir), "maker");
        // Because the fan follows the maker, the posted video is expected in the fan's feed
        // further down.
        DetailServer.request(fanTicket, "POST", "/following", "user=" + me.getId());
        // A single 16x16 white frame, used as the subtitle picture.
        run("-f", "lavfi", "-i", "color=white:size=16x16", "-frames:v", "1", dir + "/white.png");
        addSubtitle(dir + "/white.png");
        task.setMusic(new Music(FileUtils.getAssetFilePath(GaiaApplication.getInstance(), "music/Joy.mp3"), 0, 3000, 1f, 1f, null));
        // Overrides the SUCCESS set in makeVideo.
        task.setProcessState(VideoContentTask.ProcessState.PROGRESS); // Next came before the cut sheets were done
        UserFeedsFragment profile = profileTab();

        post(true);
        // Right after posting, the head of the list is the sending placeholder. It is kept so its
        // percent can be read after it is replaced.
        Post sending = profile.posts.get(0);
        assertEquals(Post.PostType.SENDING, sending.getPostType());
        // waitFor returns the progress row once it is in the view tree, and its text view is taken
        // from that row.
        TextView stage = waitFor(() -> find(profile.getView(), ProgressFeedItemView.class)).findViewById(R.id.text_view);
        // The stage title is filled in asynchronously, so an empty text only means not yet.
        waitFor(() -> stage.getText().length() > 0);
        assertEquals(R.id.videoFrame, ((View) stage.getParent()).getId()); // the stage title is on the progress frame
        // The head of the list turns NORMAL once the upload has finished and the real post has
        // replaced the placeholder.
        waitFor(() -> profile.posts.get(0).getPostType() == Post.PostType.NORMAL);

        Post posted = profile.posts.get(0);
        assertTrue(sending.getPercent() > 0.7); // its progress row went on to the upload
        // 4000 ms, the clip's length.
        assertEquals(4000, posted.getDuration());
        // The id is wrapped in quotes so it only matches a whole JSON string value, not part of
        // another id.
        assertTrue(DetailServer.request(fanTicket, "GET", "/feed", null).contains("\"" + posted.getId() + "\""));
        assertTrue(DetailServer.request(fanTicket, "GET", "/post?user=" + me.getId(), null).contains("\"" + posted.getId() + "\""));
        String served = dir + "/served.mp4";
        // Downloads the video the server now serves, so the checks below look at what was
        // uploaded.
        try (InputStream in = new URL(posted.getVideoUrl()).openStream()) {
            Files.copy(in, new File(served).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // ffprobe prints the codec type of the first audio stream; the text "audio" means the
        // uploaded file has an audio track.
        assertEquals("audio", new String(output("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_type", "-of", "csv=p=0", served)).trim());
        // The red value reads below 40 on black and above 200 on white. The times 0.5, 1.5 and 2.5
        // s fall before, inside and after the subtitle's 1000 to 2000 ms timeline.
        assertTrue(pixel(served, 0.5) < 40);  // subtitle not yet
        assertTrue(pixel(served, 1.5) > 200); // subtitle on the bottom strip
        assertTrue(pixel(served, 2.5) < 40);  // subtitle over
    }

    @Test
    public void aRefusedUploadLeavesARetryRowAndRetryPostsIt() throws Exception {
        DetailServer.signIn(new File(dir), "retry");
        UserFeedsFragment profile = profileTab();
        // From here on the server refuses tokens, so the upload of the post below fails.
        ApiServer.refuseTokens = true;

        post(true);
        RetryFeedItemView row = waitFor(() -> find(profile.getView(), RetryFeedItemView.class));
        // A refused upload never becomes a post and leaves only the retry row.
        assertTrue(profile.posts.isEmpty());
        // The refusal is lifted before the retry, so the second attempt can succeed.
        ApiServer.refuseTokens = false;
        row.findViewById(R.id.retry_layout).performClick();
        waitFor(() -> !profile.posts.isEmpty() && profile.posts.get(0).getPostType() == Post.PostType.NORMAL);
        // Once the retry has posted, the database holds no pending video.
        assertTrue(DatabaseManager.getInstance().loadPendingVideos().isEmpty());
    }

    @Test
    public void aFailedRenderLeavesARetryRow() throws Exception {
        DetailServer.signIn(new File(dir), "render");
        // The subtitle's picture does not exist, so rendering it fails before any upload.
        addSubtitle(dir + "/missing.png");
        UserFeedsFragment profile = profileTab();

        post(true);
        waitFor(() -> find(profile.getView(), RetryFeedItemView.class));
        assertTrue(profile.posts.isEmpty());
    }

    @Test
    public void aFailedCutOnRetryLeavesARetryRow() throws Exception {
        DetailServer.signIn(new File(dir), "cut");
        UserFeedsFragment profile = profileTab();
        String broken = dir + "/broken.mp4";
        // A one byte file, which cannot be cut.
        Files.write(new File(broken).toPath(), new byte[]{0});
        // Metadata is still registered, so probing the file succeeds and only the cut itself
        // fails.
        metadata(broken, "160", "120", "4000");
        PostVideo uncut = new PostVideo();
        uncut.setOriginVideoPath(broken);
        // A ratio of 1 against the 160 by 120 size means the retry has to crop the file.
        uncut.setVideoRatioWH(1f); // a square is to be cut out of it
        uncut.setSampleSize(1);
        uncut.setTimestamp(System.currentTimeMillis());
        // An empty JSON list: the saved video carries no action locations.
        uncut.setRecordActionLocationTasks("[]");
        uncut.setState(PostVideo.State.FAILED.ordinal());
        // insertVideo's return value is stored as the id, so the retry event refers to the saved
        // row.
        uncut.setId(DatabaseManager.getInstance().insertVideo(uncut));

        // Sent straight on the bus, as a retry row would send it. PROGRESS means the cut has not
        // been done yet.
        de.greenrobot.event.EventBus.getDefault().post(new PostRetryEvent(uncut, VideoContentTask.ProcessState.PROGRESS));
        waitFor(() -> find(profile.getView(), RetryFeedItemView.class));
        assertTrue(profile.posts.isEmpty());
    }

    @Test
    public void saveOnMobileDataKeepsASavedRowThroughARestart() throws Exception {
        DetailServer.signIn(new File(dir), "saver");
        UserFeedsFragment profile = profileTab();

        // Choosing save instead of post stores the video without uploading it.
        post(false);
        waitFor(() -> find(profile.getView(), RetryFeedItemView.class));
        assertTrue(profile.posts.isEmpty());
        // The tab activity is finished, so the row seen next must come from the database.
        profile.getActivity().finish();

        UserFeedsFragment restarted = profileTab();
        waitFor(() -> find(restarted.getView(), RetryFeedItemView.class));
        PostVideo saved = DatabaseManager.getInstance().loadPendingVideos().get(0);
        assertEquals(PostVideo.State.SAVED.ordinal(), (int) saved.getState());
        // The task's output path is the clip itself, so the saved crop path equals the input.
        assertEquals(video, saved.getCropVideoPath());
    }

    @Test
    public void theStageTitleIsThatOfTheProgressJustReported() throws Exception {
        User me = DetailServer.signIn(new File(dir), "stage");
        // The row is tested on its own, in a bare activity and outside any list.
        ProgressFeedItemView row = new ProgressFeedItemView(Robolectric.buildActivity(Activity.class).setup().get());
        Post sending = new Post.Builder().setType(Post.PostType.SENDING).setUser(me).setVideoPath(video).build();
        sending.setId("sending");
        row.setPost(sending);
        // The event handler is called directly instead of going through the bus. 0.5 is expected
        // to show the render stage.
        row.onEventMainThread(new PostProgressCallbackEvent(sending, 0.5)); // half way: rendering
        assertEquals(row.getContext().getString(R.string.upload_render),
                ((TextView) row.findViewById(R.id.text_view)).getText().toString());
    }

    /** A subtitle from 1 s to 2 s on the bottom strip, showing the given picture. */
    private void addSubtitle(String picture) {
        // A single language subtitle with the text "hi".
        Subtitle subtitle = new Subtitle(new SubtitleContent.Builder().setType(SubtitleType.SINGLE_LANGUAGE).setText("hi").build());
        subtitle.setActionImageData(new ActionImageData(picture));
        Map<Integer, RecordLocation> bottom = new HashMap<>();
        // One location keyed at 1000 ms, the start of the 1000 to 2000 ms timeline below.
        bottom.put(1000, new RecordLocation(0, 0.75f, 1, 0.25f));
        subtitle.getRecordActionLocationTasks().add(new RecordActionLocationTask(new TimeLine(1000, 2000), bottom));
        task.addAction(subtitle);
    }

    /** The tabs, on the own profile tab. */
    private static UserFeedsFragment profileTab() {
        Activity tabs = Robolectric.buildActivity(TabPagesActivity.class).setup().get();
        // This event moves the tabs to the user's own profile.
        de.greenrobot.event.EventBus.getDefault().post(new MineFeedUserInfoClickEvent());
        // The fragment only counts once its view exists. Returning null means not yet.
        return waitFor(() -> {
            for (Fragment fragment : tabs.getFragmentManager().getFragments()) {
                if (fragment instanceof UserFeedsFragment && fragment.getView() != null) return (UserFeedsFragment) fragment;
            }
            return null;
        });
    }

    /** Next in the edit center, then post or save in the choice mobile data brings up. */
    private void post(boolean post) {
        Activity edit = Robolectric.buildActivity(EditCenterActivity.class,
                new Intent().putExtra("video_file_path", video)).setup().get();
        edit.findViewById(R.id.next).performClick();
        // The post and save buttons only appear after Next, so waitFor polls until the chosen one
        // exists.
        waitFor(() -> (View) edit.findViewById(post ? R.id.post : R.id.save)).performClick();
        // Runs the work that the click posted to the main looper, so the edit center can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }

    /** The red of the pixel in the bottom strip at the given second. */
    private static int pixel(String video, double second) throws Exception {
        // -ss before -i seeks the input. Exactly one frame is written to stdout as raw rgb24,
        // three bytes per pixel.
        byte[] rgb = output("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Row 110, column 80 of a frame 160 pixels wide gives (110 * 160 + 80) * 3 = 53040, the
        // pixel's red byte. Masking with 255 turns the signed byte into 0 to 255.
        return rgb[(110 * 160 + 80) * 3] & 255;
    }
}
