/*
 * Shows a share panel whose buttons hand a title, body, link and thumbnail to ShareUtils, in one
 * of two modes chosen by an integer argument set in newInstance. onCreateView inflates the layout,
 * binds both button containers, shows the one for the chosen mode and wires its buttons to
 * listener factories. Most listeners call ShareUtils at once. Two listeners do background work
 * first: one decodes a downsampled thumbnail on an AsyncTask, and the other downloads the video
 * and converts it to a gif with FFmpeg. The shared sharing flag stops a second download and
 * conversion from starting while one is still running.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.DownloadManager;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ShareUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareFragment extends Fragment {

    /**
     * Public handle on the inflated layout; it is set in onCreateView and also used as the tap
     * target that closes the panel.
     */
    public View rootView;

    /**
     * Both containers are in the same layout; setupShareApp and setupShareVideo each make one
     * visible and hide the other.
     */
    @InjectView(R.id.share_app_layout)
    View shareAppContainer;

    @InjectView(R.id.share_video_layout)
    View shareVideoContainer;

    /**
     * Guard for downloadGif: true from the start of a download until a terminal callback clears
     * it, so repeated taps during that time are ignored.
     */
    public boolean sharing = false;

    public ShareFragment() {
        // Required empty constructor
    }

    /**
     * The enum is stored as its int value, and onCreateView maps it back with
     * ShareType.valueOf(int). The three strings are only read in video mode.
     */
    public static ShareFragment newInstance(ShareType shareType ,String videoId, String videoUrl, String thumbnailUrl) {

        ShareFragment fragment = new ShareFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("share_type", shareType.value);

        bundle.putString("video_id", videoId);

        bundle.putString("thumbnail_url", thumbnailUrl);

        bundle.putString("video_url", videoUrl);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_share, container, false);

        ButterKnife.inject(this, rootView);

        // A tap on the root view pops the fragment back stack. This works as a
        // tap-outside-to-close, because taps on child buttons are consumed by their own listeners.
        rootView.setOnClickListener(view -> onBackClick(view));

        // The stored int must be 1 or 2. Any other value makes valueOf return null, and switching
        // on a null enum throws NullPointerException.
        ShareType shareCategory = ShareType.valueOf(getArguments().getInt("share_type"));

        switch (shareCategory) {
            case SHARE_APP:
                setupShareApp();
                break;
            case SHARE_VIDEO:
                setupShareVideo();
                break;
        }
        return rootView;
    }

    final void onBackClick(View view) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views so the fragment stops referring to a view hierarchy that has
        // been destroyed.
        ButterKnife.reset(this);
    }

    private void setupShareApp() {
        shareAppContainer.setVisibility(View.VISIBLE);
        shareVideoContainer.setVisibility(View.GONE);

        Context context = GaiaApplication.getInstance();
        String title = context.getString(R.string.share_app_title);
        // The body is the share_app_body resource formatted with the current user's name. Every
        // app-mode target except SMS gets the same title and body.
        String body = context.getResources().getString(R.string.share_app_body, GaiaApplication.getCurrentUser().getName());

        View wechatButton = ButterKnife.findById(shareAppContainer, R.id.wechat);
        wechatButton.setOnClickListener(shareAppWechat(title, body));

        View momentButton = ButterKnife.findById(shareAppContainer, R.id.moment);
        momentButton.setOnClickListener(shareAppMoment(title, body));

        View weiboButton = ButterKnife.findById(shareAppContainer, R.id.weibo);
        weiboButton.setOnClickListener(shareAppWeibo(title, body));

        View qqButton = ButterKnife.findById(shareAppContainer, R.id.qq);
        qqButton.setOnClickListener(shareAppQq(title, body));

        View qzoneButton = ButterKnife.findById(shareAppContainer, R.id.qzone);
        qzoneButton.setOnClickListener(shareAppQzone(title, body));

        View smsButton = ButterKnife.findById(shareAppContainer, R.id.sms);
        smsButton.setOnClickListener(shareAppSms(body));
    }

    /**
     * These factories are static, so the listeners capture only strings and not the fragment. Each
     * plays the click sound before handing off to ShareUtils.
     */
    private static View.OnClickListener shareAppWechat(String title, String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToWechat(title, body, "http://app.example", "", ShareType.SHARE_APP);
        };
    }

    private static View.OnClickListener shareAppMoment(String title, String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToMoment(title, body, "http://app.example", "", ShareType.SHARE_APP);
        };
    }

    private static View.OnClickListener shareAppWeibo(String title, String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            // Unlike the other app-mode targets, this one passes null rather than an empty string
            // as the thumbnail argument.
            ShareUtils.shareToWeibo(title, body, "http://app.example", null, ShareType.SHARE_APP);
        };
    }

    private static View.OnClickListener shareAppQq(String title, String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToQq(title, body, "http://app.example", "", ShareType.SHARE_APP);
        };
    }

    private static View.OnClickListener shareAppQzone(String title, String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToQzone(title, body, "http://app.example", "", ShareType.SHARE_APP);
        };
    }

    /**
     * The SMS target takes no title, only the body and the link.
     */
    private static View.OnClickListener shareAppSms(String body) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareBySms(body, "http://app.example", ShareType.SHARE_APP);
        };
    }


    private void setupShareVideo() {
        // The share link is built by appending the video id argument to a fixed post address. The
        // raw video_url is kept apart because only the gif path downloads it.
        String videoLink = "http://app.example/post?post=" + getArguments().getString("video_id");
        String videoUrl = getArguments().getString("video_url");
        String videoThumbnail = getArguments().getString("thumbnail_url");

        Context context = GaiaApplication.getInstance();
        String name = GaiaApplication.getCurrentUser().getName();
        // The title reuses the share_app_title resource. The body uses share_video_body with the
        // user's name.
        String title = context.getResources().getString(R.string.share_app_title);
        String body = context.getResources().getString(R.string.share_video_body, name);

        shareAppContainer.setVisibility(View.GONE);
        shareVideoContainer.setVisibility(View.VISIBLE);
        View wechatButton = ButterKnife.findById(shareVideoContainer, R.id.wechat);
        wechatButton.setOnClickListener(shareVideoWechat(title, body, videoLink, videoThumbnail));

        View momentButton = ButterKnife.findById(shareVideoContainer, R.id.moment);
        // The moment and weibo listeners receive the context and the name rather than a prebuilt
        // body, because each formats its own resource string when clicked.
        momentButton.setOnClickListener(shareVideoMoment(context, name, videoLink, videoThumbnail));

        View weiboButton = ButterKnife.findById(shareVideoContainer, R.id.weibo);
        weiboButton.setOnClickListener(shareVideoWeibo(context, name, videoLink, videoThumbnail));

        View qqButton = ButterKnife.findById(shareVideoContainer, R.id.qq);
        qqButton.setOnClickListener(shareVideoQq(title, body, videoLink, videoThumbnail));

        View qzoneButton = ButterKnife.findById(shareVideoContainer, R.id.qzone);
        qzoneButton.setOnClickListener(shareVideoQzone(title, body, videoLink, videoThumbnail));

        View wechatGitButton = ButterKnife.findById(shareVideoContainer, R.id.wechatgit);
        wechatGitButton.setOnClickListener(shareWechatGif(videoUrl));
    }

    private static View.OnClickListener shareVideoWechat(String title, String body, String videoLink, String videoThumbnail) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToWechat(title, body, videoLink, videoThumbnail, ShareType.SHARE_VIDEO);
        };
    }

    /**
     * The formatted share_video_moment text goes in the title position and the body is empty.
     */
    private static View.OnClickListener shareVideoMoment(Context context, String name, String videoLink, String videoThumbnail) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToMoment(context.getString(R.string.share_video_moment, name), "", videoLink, videoThumbnail, ShareType.SHARE_VIDEO);
        };
    }

    /**
     * This factory is not static, because the listener calls the instance method
     * shareVideoWeiboAsync, which checks the fragment's state when it finishes.
     */
    private View.OnClickListener shareVideoWeibo(Context context, String name, String videoLink, String videoThumbnail) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            shareVideoWeiboAsync(context, name, videoLink, videoThumbnail);
        };
    }

    private static View.OnClickListener shareVideoQq(String title, String body, String videoLink, String videoThumbnail) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToQq(title, body, videoLink, videoThumbnail, ShareType.SHARE_VIDEO);
        };
    }

    private static View.OnClickListener shareVideoQzone(String title, String body, String videoLink, String videoThumbnail) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            ShareUtils.shareToQzone(title, body, videoLink, videoThumbnail, ShareType.SHARE_VIDEO);
        };
    }

    /**
     * This factory is not static because downloadGif reads and writes the sharing flag.
     */
    private View.OnClickListener shareWechatGif(String videoUrl) {
        return view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            downloadGif(videoUrl, AppType.WECHATGIF);
        };
    }

    /**
     * Runs in three stages: download the video to the cache directory, convert it into a gif, then
     * share the gif. Each step starts inside the callback of the one before, and every failure
     * path sets sharing back to false.
     */
    private void downloadGif(String videoUrl, AppType type) {
        if(!sharing) {
            sharing = true;
            DownloadManager.downloadFile(videoUrl,
                    FileUtils.getCachePath(),
                    new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            // The download callback delivers the saved file's path as its result
                            // object, so the cast to String is needed.
                            String filePath = (String) o;
                            onVideoDownloaded(filePath, response);
                        }

                        public void onVideoDownloaded(String filePath, Response response) {
                            // The download can finish after the user has left, so the conversion
                            // only starts while the fragment is still attached and not being
                            // removed.
                            if (getActivity() != null && !isRemoving()) {
                                int[] resolution = VideoUtils.getVideoSize(filePath);
                                // The gif always goes to the same share.gif file in the cache. Any
                                // earlier file is deleted first so the conversion writes a fresh
                                // one.
                                String gifPath = FileUtils.getCachePath() + "/" + "share.gif";
                                File gif = new File(gifPath);
                                if (gif.exists()) {
                                    gif.delete();
                                }

                                // Convert the downloaded video into a gif at a fifth of its size
                                FFmpegUtils.videoToGif(filePath, gifPath, resolution[0]/5, resolution[1]/5, new FFmpegExecuteResponseHandler() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Conversion finishes asynchronously, so attachment is
                                        // checked again before sharing. The switch only handles
                                        // WECHATGIF; any other AppType converts the video but
                                        // shares nothing.
                                        if (getActivity() != null && !isRemoving()) {
                                            switch (type) {
                                                case WECHATGIF:
                                                    ShareUtils.shareGifToWechat(videoUrl, gifPath, ShareType.SHARE_VIDEO);
                                                    break;
                                            }
                                            sharing = false;
                                        }
                                    }

                                    @Override
                                    public void onProgress(String s) {
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        // This override and onFinish() only clear the flag, which allows
                                        // another attempt.
                                        sharing = false;
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // onFinish clears the flag as well, so a conversion that
                                        // ends without onSuccess still allows another attempt.
                                        sharing = false;
                                    }
                                });
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed download clears the guard, so the button can be tapped
                            // again.
                            sharing = false;
                        }
                    });

        }
    }

    private void shareVideoWeiboAsync(Context context, String name, String videoLink, String videoThumbnail) {

        String body = context.getString(R.string.share_video_weibo, name);

        // A local class, so it can capture body, videoLink and videoThumbnail and reach the
        // fragment's getActivity and isRemoving.
        class AsyncShareVideoWeibo extends AsyncTask<Void, Void, Bitmap> {

            @Override
            protected Bitmap doInBackground(Void... params) {

                Bitmap thumbnail = null;
                InputStream inputStream = null;
                InputStream sampleInputStream = null;

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass: with inJustDecodeBounds set, decodeStream only fills outWidth
                    // and outHeight and allocates no pixels.
                    options.inJustDecodeBounds = true;

                    inputStream = FileUtils.getInputStream(videoThumbnail);

                    BitmapFactory.decodeStream(inputStream, null , options);

                    int imageWidth = options.outWidth;

                    int imageHeight = options.outHeight;

                    // Zero dimensions mean the bounds pass could not read an image, and in that
                    // case thumbnail stays null. The first stream has already been read, so a
                    // second stream is opened for the real decode.
                    if (imageWidth != 0 && imageHeight != 0) {
                        // A sample size of 2 halves each side. For example, a 1280 by 720
                        // thumbnail decodes to 640 by 360, a quarter of the pixels.
                        options.inSampleSize = 2;

                        options.inJustDecodeBounds = false;

                        sampleInputStream = FileUtils.getInputStream(videoThumbnail);

                        thumbnail = BitmapFactory.decodeStream(sampleInputStream, null, options);
                    }
                } catch (Exception e) {
                    // thumbnail stays null, nothing is shared
                } finally {
                    // Both streams are closed on every path, including after an exception. Either
                    // may still be null.
                    closeQuietly(inputStream);
                    closeQuietly(sampleInputStream);
                }

                return thumbnail;
            }

            @Override
            protected void onPostExecute(Bitmap thumbnail) {
                super.onPostExecute(thumbnail);

                // Runs on the main thread after the decode. Sharing happens only if the fragment
                // is still attached and a bitmap was produced.
                if (getActivity() != null && !isRemoving()) {
                    if (thumbnail != null) {
                        ShareUtils.shareToWeiboWithImage(body, videoLink, thumbnail, ShareType.SHARE_VIDEO);
                    }
                }
            }
        }

        // Uses the thread pool executor so this task does not queue behind other AsyncTasks on the
        // default serial executor.
        new AsyncShareVideoWeibo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Closes a stream that may be null and ignores any IOException from close. This keeps the
     * finally block from throwing.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The int value is what newInstance writes to the arguments bundle, so it must stay in step
     * with the cases in valueOf(int).
     */
    public enum ShareType {
        SHARE_APP(1),
        SHARE_VIDEO(2);

        int value;

        ShareType(int value) {
            this.value = value;
        }

        /**
         * This overload takes an int and is separate from the built-in valueOf(String). It returns
         * null for any value other than 1 or 2.
         */
        public static ShareType valueOf(int type) {
            ShareType category = null;

            switch (type) {
                case 1:
                    category = SHARE_APP;
                    break;
                case 2:
                    category = SHARE_VIDEO;
                    break;
            }

            return category;
        }
    }

    /**
     * Selects the target after the gif conversion. Only WECHATGIF has a case in downloadGif.
     */
    public enum AppType {
        WECHATGIF,
        WECHAT,
        MOMENT,
        WEIBO,
        QQ,
        QZONE
    }
}
