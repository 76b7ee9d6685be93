/*
 * Feed row for a locally stored video post that has not finished uploading: it shows the current
 * user's avatar and name, the video's age, a cover image, and a prompt to upload or retry.
 * Construction inflates the layout, runs the view injector, sizes the cover area at 4:3 of the
 * usable screen width and fills in the user. setPostVideo must then be called to bind a PostVideo,
 * which resizes to the video's own aspect ratio and re-arms retrying. A tap on the retry area
 * posts EventBus events, and a tap elsewhere opens VideoDetailActivity with a Post built from the
 * local file.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.FileNotExistEvent;
import com.lorrarex.gaia.event.PostRetryEvent;
import com.lorrarex.gaia.fragment.VideoDetailFragment;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * A RelativeLayout that inflates retry_feed_item into itself; the package-private fields below are
 * filled by the generated injector, so they must stay non-private and keep these names.
 */
public class RetryFeedItemView extends RelativeLayout {
    RelativeLayout retryParentLayout;

    LinearLayout retryLayout;

    SimpleDraweeView avatarView;

    TextView userNameView;

    TextView createTimeView;

    TextView uploadView;

    SimpleDraweeView coverView;

    /**
     * Set only through setPostVideo; onItemClick reads it without a null check, so a PostVideo
     * must be bound before the row can be clicked.
     */
    private PostVideo postVideo;
    /**
     * Blocks repeated PostRetryEvents for the same binding: set on the first accepted retry tap,
     * cleared only when setPostVideo binds again.
     */
    private boolean retrying = false;

    public RetryFeedItemView(final Context context) {
        super(context);
        initView();
    }

    public RetryFeedItemView(final Context context, final AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public RetryFeedItemView(final Context context, final AttributeSet attr, final int defStyle) {
        super(context, attr, defStyle);
        initView();
    }


    /**
     * Runs from every constructor, so all three end up with the same children, size and user data.
     */
    private void initView() {
        final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view; the injection
        // on the next line depends on them being present.
        li.inflate(R.layout.retry_feed_item, this, true);
        ButterKnife.inject(this);
        // The cast requires retryParentLayout's layout params to be RelativeLayout.LayoutParams;
        // the same params object is then shared with coverView.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) retryParentLayout.getLayoutParams();
        // Usable width is screen width minus twice the side padding, divided by 4 in integer
        // arithmetic before scaling by 3; with a 1080 px screen and 20 px padding, (1080 - 40) / 4
        // = 260, then 260 * 3 = 780 px.
        layoutParams.height = (int) ((SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.feed_item_plr) * 2) / 4 * 3.0f);
        retryParentLayout.setLayoutParams(layoutParams);
        coverView.setLayoutParams(layoutParams);
        //加上用户信息的高度
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                layoutParams.height + getResources().getDimensionPixelSize(R.dimen.user_info_height)));
        // Uses the application's current user rather than the post's owner, since these rows are
        // the local user's own pending uploads.
        User user = GaiaApplication.getCurrentUser();
        userNameView.setText(user.getName());
        avatarView.setImageURI(Uri.parse(user.getAvatarUrl()));
        bindListeners();
    }

    private void bindListeners() {
        retryLayout.setOnClickListener(this::onRetryClick);
        setOnClickListener(this::onItemClick);
    }

    /**
     * Plays the click sound, then needs a network connection and a bound PostVideo. It checks the
     * cropped file if there is one and the original otherwise: a missing file shows a toast and
     * posts FileNotExistEvent. An existing file posts PostRetryEvent, with state PROGRESS for an
     * original-only video and SUCCESS when a cropped file exists.
     */
    void onRetryClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (NetworkUtils.isNetworkConnected()) {
            if (null != postVideo) {
                String postVideoPath = postVideo.getCropVideoPath();
                if (TextUtils.isEmpty(postVideoPath)) {
                    String originPath = postVideo.getOriginVideoPath();
                    File file = new File(originPath);
                    if (!file.exists()) {
                        Toast.makeText(getContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        FileNotExistEvent fileNotExistEvent = new FileNotExistEvent<>(postVideo);
                        EventBus.getDefault().post(fileNotExistEvent);
                    } else if (!retrying) {
                        retrying = true;
                        PostRetryEvent postRetryEvent = new PostRetryEvent(postVideo, VideoContentTask.ProcessState.PROGRESS);
                        EventBus.getDefault().post(postRetryEvent);
                    }
                } else {
                    File file = new File(postVideoPath);
                    if (!file.exists()) {
                        Toast.makeText(getContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        FileNotExistEvent fileNotExistEvent = new FileNotExistEvent<>(postVideo);
                        EventBus.getDefault().post(fileNotExistEvent);
                    } else if (!retrying) {
                        retrying = true;
                        PostRetryEvent postRetryEvent = new PostRetryEvent(postVideo, VideoContentTask.ProcessState.SUCCESS);
                        EventBus.getDefault().post(postRetryEvent);
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a FAILED, local Post for the detail screen: the id is the PostVideo id as a string,
     * and the playback path prefers the cropped file over the original. The duration is always
     * measured from the original file.
     */
    void onItemClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        String path = TextUtils.isEmpty(postVideo.getCropVideoPath()) ? postVideo.getOriginVideoPath() : postVideo.getCropVideoPath();
        Post mPost = new Post.Builder()
                .setType(Post.PostType.FAILED)
                .setCreateTime(System.currentTimeMillis())
                .setUser(GaiaApplication.getCurrentUser())
                .setId(String.valueOf(postVideo.getId()))
                .setDuration(VideoUtils.getVideoDurationMs(postVideo.getOriginVideoPath()))
                .setVideoPath(path)
                .setLocal(true)
                .build();
        // Only a positive width/height ratio sets explicit size: screen width by width / ratio,
        // e.g. 1080 / 1.5 = 720 px high.
        if (postVideo.getVideoRatioWH() > 0) {
            mPost.setWidth(SystemUtils.getScreenWidth());
            mPost.setHeight((int) (SystemUtils.getScreenWidth() / postVideo.getVideoRatioWH()));
        }
        getContext().startActivity(new Intent(getContext(), VideoDetailActivity.class)
                .putExtra("feed", mPost));
    }

    /**
     * Binds a PostVideo and refreshes the row. A SAVED state shows the upload prompt, and any
     * other state shows the retry prompt. The cover is a temp.jpg beside the video, and a positive
     * ratio replaces the 4:3 height set in initView.
     */
    public void setPostVideo(PostVideo postVideo) {
        this.postVideo = postVideo;
        VideoDetailFragment.showTimeAgo(postVideo.getTimestamp(), createTimeView);
        // The stored state is an ordinal into PostVideo.State.values(), so it must lie within that
        // array's range or the lookup throws.
        if (PostVideo.State.SAVED == PostVideo.State.values()[postVideo.getState()]) {
            uploadView.setText(R.string.click_upload);
        } else {
            uploadView.setText(R.string.tap_to_retry);
        }
        String path;
        // Prefers the original path here, the opposite of onItemClick; only the directory matters,
        // because the cover file is always temp.jpg.
        if (TextUtils.isEmpty(postVideo.getOriginVideoPath())) {
            path = postVideo.getCropVideoPath();
        } else {
            path = postVideo.getOriginVideoPath();
        }

        if (!TextUtils.isEmpty(path)) {
            // For a path /x/y/clip.mp4 this yields file:/x/y/temp.jpg.
            String uri = "file:" + new File(path).getParent() + "/" + "temp.jpg";
            coverView.setImageURI(Uri.parse(uri));
        }

        if (postVideo.getVideoRatioWH() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) retryParentLayout.getLayoutParams();
            // Same usable width as initView, divided by the width/height ratio; with 1040 px
            // usable and a ratio of 16/9, the height is (int) 585.0 = 585 px.
            layoutParams.height = (int) ((SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.feed_item_plr) * 2) / postVideo.getVideoRatioWH());
            retryParentLayout.setLayoutParams(layoutParams);
            coverView.setLayoutParams(layoutParams);
            //加上用户信息的高度
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    layoutParams.height + getResources().getDimensionPixelSize(R.dimen.user_info_height)));
        }

        // Re-arms the retry button for the newly bound (or re-bound) video.
        retrying = false;
    }
}
