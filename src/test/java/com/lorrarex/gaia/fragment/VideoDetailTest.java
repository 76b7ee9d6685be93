/*
 * Exercises VideoDetailActivity and its VideoDetailFragment. Before each test a poster signs in
 * and publishes a post, and the poster's user and token are kept. Most tests then sign in as
 * another user, so the screen is seen by a viewer and not by the author. open builds the activity
 * with the post as the "feed" extra and waits until the fragment reports no more comments. row
 * forces a layout so view holders exist, and the tests then click views and poll with
 * DetailServer.await. Position 0 of the list is the post header, holding the like, avatar and menu
 * views, and comments follow from position 1.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.activity.VideoLikersActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.video.player.MediaPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail screen against the server stand-in: comments, likes and the post menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private User poster;
    private String posterTicket;
    private Post post;

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @Before
    public void publishAPost() throws IOException {
        poster = DetailServer.signIn(folder.getRoot(), "poster");
        // The token is taken before any later sign-in, so the tests can still act as the poster
        // through direct requests.
        posterTicket = Config.getUserToken();
        post = DetailServer.publish(folder.getRoot());
    }

    @Test
    public void commentIsListed() throws IOException {
        DetailServer.signIn(folder.getRoot(), "fan");
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.video_detail_input)).setText("nice one");
        activity.findViewById(R.id.send_button).performClick();
        RecyclerView comments = activity.findViewById(R.id.recycler);
        // Two items: the post header and the new comment.
        DetailServer.await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("nice one", ((TextView) DetailServer.find(row(comments, 1), R.id.comment_text)).getText().toString());

        // A second holder for position 1 is bound without layout. The test passes if binding and
        // the idle after it throw nothing.
        RecyclerView.ViewHolder early = comments.getAdapter().createViewHolder(comments, comments.getAdapter().getItemViewType(1));
        comments.getAdapter().bindViewHolder(early, 1); // as the list binds a row ahead, before laying it out
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownCommentIsListedOnceAfterTheScreenComesBack() throws IOException {
        DetailServer.signIn(folder.getRoot(), "fan");
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("feed", post)).setup();
        VideoDetailFragment detail = (VideoDetailFragment) screen.get().getFragmentManager().findFragmentById(R.id.container);
        // The first page of comments has to be loaded before commenting, so later loading cannot
        // be confused with the new comment.
        DetailServer.await(() -> !detail.hasMoreComments);
        ((EditText) screen.get().findViewById(R.id.video_detail_input)).setText("nice one");
        screen.get().findViewById(R.id.send_button).performClick();
        DetailServer.await(() -> detail.comments.size() == 1);

        screen.pause().resume(); // as when coming back from the author's profile
        // The main looper is advanced in 16 ms steps for two seconds of wall time, so any reload
        // caused by resuming can finish before the count is checked.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(1, detail.comments.size());
    }

    @Test
    public void likeShowsTheLiker() throws IOException {
        User fan = DetailServer.signIn(folder.getRoot(), "fan");
        Activity activity = open();
        View header = row(activity.findViewById(R.id.recycler), 0);
        header.findViewById(R.id.like_icon).performClick();
        // The like count is shown as the text "1" once the server has accepted the like.
        DetailServer.await(() -> "1".equals(((TextView) header.findViewById(R.id.like_num)).getText().toString()));
        header.findViewById(R.id.avatar_layout).performClick();
        Intent likers = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLikersActivity.class.getName(), likers.getComponent().getClassName());
        // The likers screen gets the users as a serializable extra; the one liker is the fan.
        Users users = (Users) likers.getSerializableExtra(VideoLikersActivity.usersKey);
        assertEquals(fan.getId(), users.getUserList().get(0).getId());
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileLeavesTheHeartTappable() throws IOException {
        DetailServer.signIn(folder.getRoot(), "fan");
        Activity activity = open();
        View like = row(activity.findViewById(R.id.recycler), 0).findViewById(R.id.like_icon);
        // The poster deletes the post while the viewer's screen is still open, so the like fails
        // on the server.
        DetailServer.request(posterTicket, "DELETE", "/post?post=" + post.getId(), null);
        like.performClick();
        // The wait passes once the heart is clickable again after the failed like.
        DetailServer.await(like::isClickable);
    }

    @Test
    public void ownPostIsDeleted() throws IOException {
        // The token, the stored user and the application's current user are all set to the
        // poster's, so the screen sees the post as the user's own.
        Config.setUserToken(posterTicket);
        Config.setUser(poster);
        GaiaApplication.setCurrentUser(poster);
        Activity activity = openMenuAndConfirm();
        DetailServer.await(activity::isFinishing);
        // The id is wrapped in quotes to match a whole JSON value in the poster's first ten posts.
        String posts = DetailServer.request(posterTicket, "GET", "/post?user=" + poster.getId() + "&count=10", null);
        assertTrue(posts, !posts.contains("\"" + post.getId() + "\""));
    }

    @Test
    public void othersPostIsReported() throws IOException {
        DetailServer.signIn(folder.getRoot(), "critic");
        openMenuAndConfirm();
        // The report is confirmed only through this toast text.
        DetailServer.await(() -> "Reported, thank you".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoIsSharedToWechat() throws IOException {
        DetailServer.signIn(folder.getRoot(), "sharer");
        Activity activity = open();
        row(activity.findViewById(R.id.recycler), 0).findViewById(R.id.more_layout).performClick();
        DetailServer.await(() -> activity.findViewById(R.id.share_video) != null);
        activity.findViewById(R.id.share_video).performClick();
        DetailServer.await(() -> activity.findViewById(R.id.share_video_layout) != null);
        activity.findViewById(R.id.share_video_layout).findViewById(R.id.wechat).performClick();
        // Sharing is confirmed only through this log line under the ShareUtils tag.
        DetailServer.await(() -> ShadowLog.getLogsForTag("ShareUtils").stream()
                .anyMatch(l -> l.msg.equals("shared to Wechat")));
    }

    @Test
    public void aTapPausesTheVideoAndTheNextResumesIt() throws IOException {
        Activity activity = open();
        VideoDetailFragment detail = (VideoDetailFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // a player as playVideo makes it once the TextureView has a surface, which this host gives none
        File video = folder.newFile("video.mp4");
        // The file is empty, but the shadow player gives it 4000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        detail.mediaPlayer = new MediaPlayer(activity);
        detail.mediaPlayer.setDataSource(video.getPath());
        detail.mediaPlayer.prepare();
        detail.mediaPlayer.start();
        // The loading image is hidden, as it would be once playback shows.
        detail.loadingImage.setVisibility(View.GONE);

        // The first tap pauses and shows the play button; the second resumes and hides it.
        tap(detail.touchLayout);
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        tap(detail.touchLayout);
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(View.GONE, detail.playButton.getVisibility());
    }

    /** A finger down and up, then the wait that tells a single tap from a double. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the up event comes 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling past the double tap timeout plus 100 ms settles the tap as a single one before
        // the next tap comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** The post menu's second entry (delete for one's own post, report for another's), then OK. */
    private Activity openMenuAndConfirm() {
        Activity activity = open();
        row(activity.findViewById(R.id.recycler), 0).findViewById(R.id.more_layout).performClick();
        // The menu opens asynchronously, so the click waits until its entry exists.
        DetailServer.await(() -> activity.findViewById(R.id.delete_video) != null);
        activity.findViewById(R.id.delete_video).performClick();
        // The confirmation appears only after the entry is clicked.
        DetailServer.await(() -> activity.findViewById(R.id.sure_delete_top) != null);
        activity.findViewById(R.id.sure).performClick();
        return activity;
    }

    /** Opens the post the way the feeds do, and waits for its likers and comments. */
    private Activity open() {
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("feed", post)).setup().get();
        VideoDetailFragment detail = (VideoDetailFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // the first page of a new post's comments is its last
        DetailServer.await(() -> !detail.hasMoreComments);
        return activity;
    }

    /** Lays the list out on a large area and returns the row at this position. */
    private static View row(RecyclerView list, int position) {
        // Exact sizes of 1080 by 4000 give room for every row. findViewHolderForAdapterPosition
        // only finds holders that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
