/*
 * Provides a screen of text buttons, each running one media operation on fixed files under
 * FileUtils.rootPath and reporting the outcome only to the log. onCreate inflates the layout, lets
 * ButterKnife fill the TextView fields, and then bindClickListeners attaches lambdas to them. Each
 * lambda calls an onXxxClick method, which forwards to a private worker. Most workers build a
 * timestamped output path and hand it, with a hard-coded input, to FFmpegUtils together with an
 * anonymous FFmpegExecuteResponseHandler whose callbacks write Log.e lines. changeSpeed goes
 * through VideoMontageModifier instead, and no operation shares state with another beyond the
 * constant paths.
 */
package com.lorrarex.gaia.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.camera.FilterTools;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.action.montage.Speed;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.generator.VideoMontageModifier;
import com.lorrarex.gaia.video.generator.VideoProcessResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

public class MainActivity extends BaseActivity {


    /**
     * These paths are joined once, at class initialisation, from FileUtils.rootPath; for example
     * this one is rootPath followed by "/0.mp4". The ones used below are passed as input files, so
     * those files must already exist there before a button is pressed.
     */
    private static final String firstVideo = FileUtils.rootPath + "/" + "0.mp4";
    private static final String secondVideo = FileUtils.rootPath + "/" + "2.mp4";
    private static final String tempAudio1 = FileUtils.rootPath + "/" + "temp1.mp3";
    private static final String tempAudio2 = FileUtils.rootPath + "/" + "temp2.mp3";
    private static final String sourceAudio = FileUtils.rootPath + "/" + "s.mp3";
    private static final String musicTempAudio = FileUtils.rootPath + "/" + "mu_temp.mp3";
    private static final String imagePath = FileUtils.rootPath + "/" + "image.png";
    private static final String filterCoverImage = FileUtils.rootPath + "/" + "filter_cover.jpg";
    private static final String overlayPicture = FileUtils.rootPath + "/" + "b.png";

    /**
     * These fields are assigned by MainActivity$$ViewInjector during ButterKnife.inject and are
     * null before that and after reset. They are package-private so the injector in the same
     * package can write them.
     */
    TextView crop;
    TextView convertGif;
    TextView cutAudio;
    TextView mergeVideo;
    TextView getAudio;
    TextView getVideo;
    TextView cutVideo;
    TextView overlayImage;
    TextView contactVideo;
    TextView drawText;
    TextView margeAv;
    TextView audioAf;
    TextView generateVideo;
    TextView changeSpeed;
    TextView addFilter;

    /**
     * The injector fills this field like the others, but bindClickListeners gives it no listener,
     * so clicking it runs nothing from this class.
     */
    TextView imageToVideo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because the injector finds each id in the
        // inflated hierarchy.
        setContentView(R.layout.main_activity);
        ButterKnife.inject(this);

        // This call must come after inject, since every listener is set on a field that stays null
        // until injection.
        bindClickListeners();
    }


    /**
     * Wires fifteen of the sixteen injected buttons, one listener each. The lambdas go through the
     * onXxxClick methods rather than calling the workers directly.
     */
    private void bindClickListeners(){
        crop.setOnClickListener(view -> onCropClick(view));
        convertGif.setOnClickListener(view -> onConvertGifClick(view));
        cutAudio.setOnClickListener(view -> onCutAudioClick(view));
        mergeVideo.setOnClickListener(view -> onMergeAudioClick(view));
        getAudio.setOnClickListener(view -> onGetAudioClick(view));
        getVideo.setOnClickListener(view -> onGetVideoClick(view));
        cutVideo.setOnClickListener(view -> onCutVideoClick(view));
        overlayImage.setOnClickListener(view -> onOverlayImageClick(view));
        contactVideo.setOnClickListener(view -> onContactVideoClick(view));
        drawText.setOnClickListener(view -> onDrawTextClick(view));
        margeAv.setOnClickListener(view -> onMargeAvClick(view));
        audioAf.setOnClickListener(view -> onAudioAfClick(view));
        generateVideo.setOnClickListener(view -> onGenerateVideoClick(view));
        changeSpeed.setOnClickListener(view->onChangeSpeedClick(view));
        addFilter.setOnClickListener(view->onAddFilterClick(view));

    }


    /**
     * Each onXxxClick ignores its view argument and forwards to exactly one worker method.
     */
    final void onCropClick(View view) {
        cropVideo();

    }


    final void onConvertGifClick(View view) {
        convertToGif();
    }

    final void onCutAudioClick(View view) {
        cutAudio();
    }

    /**
     * The mergeVideo button arrives here (see bindClickListeners) and runs mergeAudio.
     */
    final void onMergeAudioClick(View view) {
        mergeAudio();
    }

    final void onGetAudioClick(View view) {
        getAudio();

    }

    final void onGetVideoClick(View view) {
        getVideo();
    }

    final void onCutVideoClick(View view) {
        cutVideo();
    }

    final void onOverlayImageClick(View view) {
        overlayImage();
    }

    final void onContactVideoClick(View view) {
        contactVideo();
    }

    final void onDrawTextClick(View view) {
        drawText();
    }

    /**
     * The margeAv button runs mergeAudioVideo.
     */
    final void onMargeAvClick(View view) {
        mergeAudioVideo();
    }

    /**
     * The audioAf button runs adjustAudio.
     */
    final void onAudioAfClick(View view) {
        adjustAudio();
    }

    final void onGenerateVideoClick(View view) {
        generateVideo();
    }

    private void onChangeSpeedClick(View view){
        changeSpeed();
    }


    private void onAddFilterClick(View view){
        addFilter();

    }





    /**
     * Computes crop parameters for secondVideo and passes them to FFmpegUtils.cropVideo, writing
     * crop_<millis>.mp4. The millisecond timestamp gives each click its own output file instead of
     * overwriting the previous one.
     */
    private void cropVideo() {
        String outputPath = FileUtils.rootPath + "/crop_" + System.currentTimeMillis() + ".mp4";
        // The float literals matter: with ints, 16 / 12 would evaluate to 1, whereas 16.0f / 12.0f
        // gives about 1.333.
        VideoUtils.CropParams cropParams = VideoUtils.getCropParams(secondVideo, 16.0f / 12.0f);
        FFmpegUtils.cropVideo(secondVideo, outputPath,
                cropParams, new FFmpegExecuteResponseHandler() {
                    // All five callbacks only log, under the tag "crop". The outcome is never
                    // shown on screen, and nothing is retried on failure.
                    @Override
                    public void onSuccess(String message) {
                        Log.e("crop", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("crop", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("crop", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("crop", "start");
                    }

                    @Override
                    public void onFinish() {
                        Log.e("crop", "finish");
                    }
                });
    }

    /**
     * Recomputes the same crop parameters as cropVideo but passes only their width and height to
     * videoToGif. The output is gif_<millis>.gif.
     */
    private void convertToGif() {
        String outputPath = FileUtils.rootPath + "/gif_" + System.currentTimeMillis() + ".gif";
        VideoUtils.CropParams cropParams = VideoUtils.getCropParams(secondVideo, 16.0f / 12.0f);
        FFmpegUtils.videoToGif(secondVideo, outputPath,
                cropParams.width, cropParams.height, new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("convertGif", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("convertGif", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("convertGif", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("convertGif", "start");
                    }

                    @Override
                    public void onFinish() {
                        Log.e("convertGif", "finish");

                    }


                });
    }


    /**
     * Cuts sourceAudio into <millis>.mp3 using the fixed bounds 3345 and 7654, the same pair
     * cutVideo uses. When the run finishes, this handler reads back the result's duration.
     */
    private void cutAudio() {
        String outputPath = FileUtils.rootPath + "/" + System.currentTimeMillis() + ".mp3";
        FFmpegUtils.cut(sourceAudio, outputPath, 3345, 7654,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("cutAudio", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("cutAudio", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("cutAudio", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("cutAudio", "start");

                    }

                    @Override
                    public void onFinish() {
                        // The output file may be missing or unreadable here, for example after a
                        // failed run, so every step below is guarded.
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        try {
                            // setDataSource throws an unchecked exception for a path it cannot
                            // open. Likewise, a null duration makes Long.parseLong throw
                            // NumberFormatException, and the catch below handles both.
                            retr.setDataSource(outputPath);
                            long duration = Long.parseLong(
                                    retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            Log.e("cutAudio", "finish duration：" + duration);
                        } catch (RuntimeException e) {
                            Log.e("cutAudio", "finish, duration unavailable：" + e.getMessage());
                        } finally {
                            // The retriever's native resources are freed on every path. Any
                            // exception from release is swallowed so it cannot escape the
                            // callback.
                            try {
                                retr.release();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
    }

    /**
     * Applies the same FFmpegUtils.cut call and bounds as cutAudio to secondVideo, writing
     * video_<millis>.mp4. Only the log lines report the result.
     */
    private void cutVideo() {
        String outputPath = FileUtils.rootPath + "/" + "video_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.cut(secondVideo, outputPath, 3345, 7654,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("cutVideo", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("cutVideo", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("cutVideo", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("cutVideo", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("cutVideo", "finish");

                    }
                });
    }



    /**
     * Passes firstVideo and tempAudio1 to FFmpegUtils.mergeAudio and writes
     * mergeAudio_<millis>.mp3. The callbacks log under the tag "mergeVideo", which is useful to
     * know when searching the log.
     */
    private void mergeAudio() {
        String outputPath = FileUtils.rootPath + "/" + "mergeAudio_" + System.currentTimeMillis() + ".mp3";
        FFmpegUtils.mergeAudio(firstVideo, tempAudio1, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("mergeVideo", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("mergeVideo", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("mergeVideo", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("mergeVideo", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("mergeVideo", "finish");

                    }
                });
    }


    /**
     * Reads the fixed file 0_crop.mp4 under rootPath, together with imagePath and overlayPicture;
     * cropVideo writes crop_<millis>.mp4, not this name, so the file must be provided beforehand.
     * The output name has no separator before the timestamp, as in overlayImage<millis>.mp4.
     */
    private void overlayImage() {
        String outputPath = FileUtils.rootPath + "/" + "overlayImage" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.overlayImage(FileUtils.rootPath + "/0_crop.mp4", imagePath, overlayPicture, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("overlayImage", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("overlayImage", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("overlayImage", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("overlayImage", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("overlayImage", "finish");

                    }
                });
    }

    /**
     * Extracts the audio track of secondVideo into getAudio_<millis>.mp3. Its callbacks log under
     * the tag "cutAudio", so this operation and cutAudio share one tag in the log.
     */
    private void getAudio() {
        String outputPath = FileUtils.rootPath + "/" + "getAudio_" + System.currentTimeMillis() + ".mp3";
        FFmpegUtils.extractAudio(secondVideo, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("cutAudio", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("cutAudio", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("cutAudio", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("cutAudio", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("cutAudio", "finish");

                    }
                });
    }

    /**
     * Extracts the video of secondVideo into getVideo<millis>.mp4, again with no separator before
     * the timestamp.
     */
    private void getVideo() {
        String outputPath = FileUtils.rootPath + "/" + "getVideo" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.extractVideo(secondVideo, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("getVideo", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("getVideo", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("getVideo", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("getVideo", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("getVideo", "finish");

                    }
                });
    }

    private void contactVideo() {

    }

    /**
     * Hands firstVideo to FFmpegUtils.drawText with two empty string arguments and writes
     * drawText_<millis>.mp4. Its log tag keeps the trailing underscore.
     */
    private void drawText() {
        String outputPath = FileUtils.rootPath + "/" + "drawText_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.drawText(firstVideo, "", "", outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("drawText_", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("drawText_", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("drawText_", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("drawText_", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("drawText_", "finish");

                    }
                });
    }



    /**
     * Combines firstVideo with tempAudio1 through FFmpegUtils.mergeAudioVideo and writes
     * margeAV_<millis>.mp4.
     */
    private void mergeAudioVideo() {
        String outputPath = FileUtils.rootPath + "/" + "margeAV_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.mergeAudioVideo(firstVideo, tempAudio1, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("margeAV", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("margeAV", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("margeAV", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("margeAV", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("margeAV", "finish");

                    }
                });
    }

    /**
     * Runs FFmpegUtils.changeAudioAf on tempAudio2 with the value 1f and writes
     * changeAudioAf_<millis>.mp3.
     */
    private void adjustAudio() {
        String outputPath = FileUtils.rootPath + "/" + "changeAudioAf_" + System.currentTimeMillis() + ".mp3";
        FFmpegUtils.changeAudioAf(tempAudio2, 1f, outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("changeAudioAf", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("changeAudioAf", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("changeAudioAf", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("changeAudioAf", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("changeAudioAf", "finish");

                    }
                });
    }

    private void generateVideo() {

    }

    /**
     * Builds a Speed from MontageType.SLOW_MOTION and the fixed values 10000 and 3000, then
     * applies it to 0_crop.mp4, the same input overlayImage reads, with a third argument of 0. The
     * output name is chosen by VideoMontageModifier, not here.
     */
    private void changeSpeed() {
        Speed speed = new Speed(MontageType.SLOW_MOTION, 10000, 3000);
        VideoMontageModifier.modify(FileUtils.rootPath + "/0_crop.mp4", speed,0, new VideoProcessResponseHandler() {
            @Override
            public void onResult(String message, String filePath) {
                // The only feedback is this single log line, which carries the reported message
                // and the resulting file path.
                Log.e("modify", "modify message:" + message + "   filePath:" + filePath);
            }
        });
    }


    /**
     * Looks up filter parameters for the HUGO theme through FilterTools and applies them to
     * firstVideo, writing filterAV_<millis>.mp4. The callbacks reuse the "margeAV" log tag, so
     * their lines mix with those of mergeAudioVideo.
     */
    private void addFilter() {
        String outputPath = FileUtils.rootPath + "/" + "filterAV_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.addFilter(firstVideo, FilterTools.getFilterParams(FilterThemeType.HUGO), outputPath,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Log.e("margeAV", "success：" + message);
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.e("margeAV", "progress：" + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("margeAV", "failure：" + message);
                    }

                    @Override
                    public void onStart() {
                        Log.e("margeAV", "start");

                    }

                    @Override
                    public void onFinish() {
                        Log.e("margeAV", "finish");

                    }
                });
    }


}
