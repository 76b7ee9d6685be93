/*
 * Lets the user pick a background track for the current video, either a bundled preset or a file
 * from the device, set its start point on a waveform and balance its volume against the video's
 * own sound. A preset button or a picker result starts a load on the thread pool behind a progress
 * dialog. The worker fills soundFile and musicPath, then posts showWaveform to the main thread,
 * which shows the waveform and starts preview playback. The seek bar, the waveform start position
 * and createMusic all read the shared soundFile, musicPath and volume fields to rebuild a Music
 * for the preview. Next stores that Music on the current video task and, like close and back,
 * returns to the edit center with the same video path.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.WaveformView;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.util.sound.SoundFile;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.util.sound.SoundUtils;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.music.Music;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

public class ChooseMusicActionFragment extends Fragment {

    PreviewVideoView videoView;
    TextView sound;
    TextView music;
    SeekBar changeVolumeSeekBar;
    SpringLinearLayout back;
    SpringLinearLayout next;
    TextView localMusic;
    TextView chooseMusicNote;
    WaveformView waveformView;
    View actionLayout;
    TextView date;
    TextView picnic;
    TextView joy;
    TextView silent;
    TextView game;
    TextView sorrow;
    TextView romance;
    TextView musicBox;
    TextView fresh;
    TextView funny1;
    TextView funny2;
    TextView lazy;
    TextView midNight;
    LinearLayout actionListView;
    /**
     * Slider position in 0..100. At 50 both the music and the video's own sound play at full
     * volume, since toVolumeRatio caps at 1.
     */
    private int seekProgress = 50;
    private ProgressDialog progressDialog;
    /**
     * Gains for the added track and for the video's own audio, each in 0..1, kept in step with
     * seekProgress by changeVolume.
     */
    private float musicVolume = 1.0F;
    private float originalVolume = 1.0F;
    /**
     * Video path received in the activity's intent and forwarded unchanged when going back to the
     * edit center.
     */
    private String videoPath;
    /**
     * Path and decoded data of the loaded track, written by the loader threads and read on the
     * main thread. soundFile is null until a load succeeds and is reset to null when a new load
     * starts.
     */
    private String musicPath;
    private SoundFile soundFile;

    /**
     * Held in a field so the same instance passed to addBackPressedListener can be removed again
     * in onDestroyView.
     */
    private final OnBackPressedListener backPressedListener = () -> handleBackPressed();
    /**
     * Navigates back to the edit center and returns true whatever the state.
     */
    final boolean handleBackPressed(){
        goToEditCenter();
        return true;
    }

    /**
     * Registers the back listener and inflates the layout, then injects views before initLayout
     * and bindListeners, because both dereference the injected fields and would hit null views if
     * called earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).addBackPressedListener(backPressedListener);
        View view = inflater.inflate(R.layout.music_action_fragment, container, false);
        // Returning true from the root's touch listener consumes touches that no child handles, so
        // they do not pass through to views behind this fragment.
        view.setOnTouchListener((v, event) -> consumeTouchEvent(v, event));
        ButterKnife.inject(this, view);
        initLayout();
        bindListeners();
        return view;
    }

    /**
     * Always returns true, marking every touch that reaches the root view as handled.
     */
    static boolean consumeTouchEvent(View v, MotionEvent event){
        return true;
    }

    /**
     * Sizes the preview and the action list from the current task's aspect ratio and clears any
     * selection.
     */
    private void initLayout() {
        float ratio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        videoPath = getActivity().getIntent().getStringExtra("video_file_path");
        // Progress is set before bindListeners attaches the change listener, so this initial 50
        // does not trigger changeVolume.
        changeVolumeSeekBar.setMax(100);
        changeVolumeSeekBar.setProgress(seekProgress);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Preview height is the screen width divided by the ratio. For a 1080-pixel-wide screen, a
        // ratio of 1 gives 1080 and a ratio of 0.75 gives 1440.
        params.height = (int) (SystemUtils.getScreenWidth() / ratio);
        videoView.setLayoutParams(params);
        // Starts with no preset highlighted and nothing loaded.
        selectAction(MusicActionState.NONE);
        //todo 需要考虑其他视频比例的长度
        if (ratio <= 1){
            // For ratios up to 1 the action list takes the height left below the preview and the
            // waveform area. With a 1920 screen height, a 1080 width, ratio 1, a
            // visualizer_body_height of 300 and a music_action_mb of 40, this is 1920 - 1080 - 300
            // + 40 = 580. Ratios above 1 keep the height set by the layout.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) actionListView.getLayoutParams();
            params1.height = (int)(SystemUtils.getScreenHeight() - SystemUtils.getScreenWidth()/ratio - getResources().getDimension(R.dimen.visualizer_body_height) + getResources().getDimension(R.dimen.music_action_mb));
            actionListView.setLayoutParams(params1);
        }
    }

    private void bindListeners() {
        changeVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic progress changes alike, since fromUser
                // is not checked.
                changeVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Every preset and the local-music button play the click sound and then go through
        // selectAction.
        localMusic.setOnClickListener(view -> onLocalMusicClick(view));
        date.setOnClickListener(view -> onDateClick(view));
        picnic.setOnClickListener(view -> onPicnicClick(view));
        joy.setOnClickListener(view -> onJoyClick(view));
        silent.setOnClickListener(view -> onSilentClick(view));
        game.setOnClickListener(view -> onGameClick(view));
        sorrow.setOnClickListener(view -> onSorrowClick(view));
        romance.setOnClickListener(view -> onRomanceClick(view));
        musicBox.setOnClickListener(view -> onMusicBoxClick(view));
        fresh.setOnClickListener(view -> onFreshClick(view));
        funny1.setOnClickListener(view -> onFunny1Click(view));
        funny2.setOnClickListener(view -> onFunny2Click(view));
        lazy.setOnClickListener(view -> onLazyClick(view));
        midNight.setOnClickListener(view -> onMidnightClick(view));
        // The reported position is ignored. The rebuilt Music reads its start from waveformView
        // itself.
        waveformView.setOnWaveStartPositionChangeListener(position -> onWaveStartPositionChanged(position));
        back.setOnClickListener(view -> onCloseClick(view));
        next.setOnClickListener(view -> onNextClick(view));
    }

    /**
     * Opens the device picker through selectAction. The chosen file arrives later in
     * onActivityResult.
     */
    final void onLocalMusicClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.LOCAL_MUSIC);
    }

    final void onDateClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.DATE);
    }

    final void onPicnicClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.PICNIC);
    }

    final void onJoyClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.JOY);
    }

    final void onSilentClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.SILENT);
    }

    final void onGameClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.GAME);
    }

    final void onSorrowClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.SORROW);
    }

    final void onRomanceClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.ROMANCE);
    }

    final void onMusicBoxClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.MUSIC_BOX);
    }

    final void onFreshClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.FRESH);
    }

    final void onFunny1Click(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.FUNNY1);
    }

    final void onFunny2Click(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.FUNNY2);
    }

    private void onLazyClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.LAZY);
    }

    private void onMidnightClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectAction(MusicActionState.MIDNIGHT);
    }

    /**
     * Refreshes the preview with a Music built from the new start position. While no track is
     * loaded, createMusic returns null and that null is passed on to the preview.
     */
    private void onWaveStartPositionChanged(int progress){
        updateVideoMusic();
    }

    /**
     * Leaves without saving a track. goToEditCenter plays the click sound itself.
     */
    private void onCloseClick(View view){
        goToEditCenter();
    }

    /**
     * A track is stored on the task only when both a path and a decoded file are present.
     * Otherwise the task's music is left as it was and the screen still moves on.
     */
    private void onNextClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (!TextUtils.isEmpty(musicPath) && soundFile != null){
            int videoTimeMs = VideoUtils.getVideoDurationMs(videoPath);
            // The music ends where the track or the video does, whichever comes first. For
            // example, a 30000 ms track with a 60000 ms video and a 5000 ms start gives 25000; a
            // 70000 ms track with a 20000 ms start gives 50000, and a 90000 ms track 60000.
            int endPositionMs = Math.min(soundFile.getDurationMs() - waveformView.getStartPosition(), videoTimeMs);
            // Builds the same values as createMusic, reading the start position from the waveform
            // at the moment of the click.
            Music music  = new Music(musicPath, waveformView.getStartPosition(), endPositionMs,  musicVolume, originalVolume, soundFile);
            VideoContentTaskManager.getInstance().getCurrentTask().setMusic(music);
        }
        // Playback is stopped before the next activity starts and this one finishes, so the
        // preview does not keep running while the screen is torn down.
        videoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoPath));
        getActivity().finish();
    }

    private void updateVideoMusic(){
        Music music = createMusic();
        videoView.updateMusic(music);
    }

    /**
     * Shared by the close button and the back key. It plays the click, stops playback, reopens the
     * edit center with the same video path and finishes the host activity so it is not left on the
     * back stack.
     */
    private void goToEditCenter(){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoPath));
        getActivity().finish();
    }

    /**
     * Splits one slider into two gains. The music rises over 0..50 and stays at 1 above that, and
     * the video's sound does the reverse. Progress 20 gives music 0.4 and original 80/50 capped to
     * 1. Progress 80 gives music 1 and original 0.4. Progress 0 mutes the music.
     */
    private void changeVolume(int progress){
        seekProgress = progress;
        musicVolume = toVolumeRatio(progress);
        originalVolume = toVolumeRatio(100 - progress);
        Music music = createMusic();
        // Without a loaded track there is nothing to rebalance, but the new gains are still kept
        // for the next Music built.
        if (soundFile != null){
            videoView.setVolume(music);
        }
    }

    /**
     * Divides by 50 and caps at 1, so inputs 0..100 map to 0..1, with the whole top half at 1.
     */
    private float toVolumeRatio(float volume){
        float temp = volume / 50.0F;
        return (temp > 1)? 1: temp;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields, then unregisters the back listener so the host no
        // longer routes back presses to this destroyed view.
        ButterKnife.reset(this);
        ((BaseActivity)getActivity()).removeBackPressedListener(backPressedListener);
    }

    /**
     * An empty path, which getPathFromUri returns when it cannot resolve the pick, starts nothing
     * and shows no dialog.
     */
    private void loadMusicAsync(String path){
        if (!TextUtils.isEmpty(path)){
            // The dialog is indeterminate and cannot be cancelled. showWaveform dismisses it, and
            // a failed load dismisses it too.
            progressDialog = ProgressDialog.show(getActivity(), "", "", true, false);
            ThreadPool.execute(() -> loadMusicFile(path));
        }
    }

    /**
     * Runs on a ThreadPool worker. soundFile is nulled first, so a main-thread createMusic during
     * the load sees no track. musicPath is set before decoding, so after a failed decode musicPath
     * names the new file while soundFile stays null, and onNextClick then saves nothing.
     */
    private void loadMusicFile(String path){
        try {
            // Load the sound file into a SoundFile object.
            soundFile = null;
            musicPath = path;
            soundFile = SoundFile.create(path, null);
            // Showing the waveform and starting playback touch views, so they are posted to the
            // main thread rather than run here.
            postShowWaveform();
        } catch  (Exception e) {
            e.printStackTrace();
            postDismissProgressDialog();
        }
    }

    /**
     * Same flow as loadMusicAsync, but the asset name is turned into a file path on the worker
     * thread before decoding.
     */
    private void loadAssetMusicAsync(String assetName){
        if (!TextUtils.isEmpty(assetName)){
            progressDialog = ProgressDialog.show(getActivity(), "", "", true, false);
            ThreadPool.execute(() -> loadAssetMusic(assetName));
        }
    }

    /**
     * Resolves the asset name through FileUtils.getAssetFilePath and records the result as
     * musicPath, so the Music saved on Next refers to that path rather than to the asset name.
     */
    private void loadAssetMusic(String assetName){
        try {
            // Load the sound file into a SoundFile object.
            soundFile = null;
            String musicName = FileUtils.getAssetFilePath(getActivity(), assetName);
            musicPath = musicName;
            Log.e("musicName", musicName);
            soundFile = SoundFile.create(musicName, null);
            postShowWaveform();
        } catch  (Exception e) {
            e.printStackTrace();
            postDismissProgressDialog();
        }
    }

    /**
     * Posts to the main looper because the dialog belongs to the UI thread. The isShowing check
     * turns a second dismissal into a no-op.
     */
    private void postDismissProgressDialog(){
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        });
    }

    private void postShowWaveform(){
        new Handler(Looper.getMainLooper()).post(() -> showWaveform());
    }

    /**
     * Runs on the main thread after a successful decode, posted by postShowWaveform.
     */
    final void showWaveform(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        waveformView.setVisibility(View.VISIBLE);
        waveformView.setSoundFile(soundFile, VideoUtils.getVideoDurationMs(videoPath));
        chooseMusicNote.setVisibility(View.GONE);
        // The first preview always starts the track at 0 ms, whatever start position the waveform
        // reports. Later changes go through updateVideoMusic.
        Music music = createMusic();
        music.setStartPositionMs(0);
        videoView.playWithMusic(music);
        // Each playback progress callback moves the waveform's progress marker.
        videoView.setOnVideoPlayProgressListener((currentTimeMs, progress) -> updateWaveformProgress(currentTimeMs, progress));
    }

    /**
     * Only progress is forwarded; currentTimeMs is unused.
     */
    final void updateWaveformProgress(int currentTimeMs, int progress){
        waveformView.setWaveformViewProgress(progress);
    }

    /**
     * Each case writes all fourteen selection flags, so exactly one preset stays highlighted, or
     * none for NONE, LOCAL_MUSIC and PREVIEW. The preset cases then start loading a bundled asset
     * under music/, with the name passed in its exact case.
     */
    private void selectAction(MusicActionState state){
        switch (state){
            case NONE:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                break;
            case LOCAL_MUSIC:
                // Launches the picker before clearing the flags. The result comes back to
                // onActivityResult as PICK_LOCAL_MUSIC, and the local-music button itself is never
                // left highlighted.
                SoundUtils.pickLocalMusic(this);
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                break;
            case PREVIEW:
                videoView.prepare(true);
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                break;
            case DATE:
                localMusic.setSelected(false);
                date.setSelected(true);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                // Flags are updated before the load starts, so the highlight changes at once while
                // decoding goes on behind the dialog.
                loadAssetMusicAsync("music/Date.mp3");
                break;
            case PICNIC:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(true);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/Picnic.mp3");
                break;
            case JOY:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(true);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/Joy.mp3");
                break;
            case SILENT:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(true);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/Silent.mp3");
                break;
            case GAME:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(true);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/Game.mp3");
                break;
            case SORROW:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(true);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/Sorrow.mp3");
                break;
            case ROMANCE:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(true);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/romance.mp3");
                break;
            case MUSIC_BOX:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(true);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/musicbox.mp3");
                break;
            case FRESH:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(true);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/fresh.mp3");
                break;
            case FUNNY1:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(true);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/funny1.mp3");
                break;
            case FUNNY2:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(true);
                midNight.setSelected(false);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/funny2.mp3");
                break;
            case MIDNIGHT:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(true);
                lazy.setSelected(false);
                loadAssetMusicAsync("music/midnight.mp3");
                break;
            case LAZY:
                localMusic.setSelected(false);
                date.setSelected(false);
                picnic.setSelected(false);
                joy.setSelected(false);
                silent.setSelected(false);
                game.setSelected(false);
                sorrow.setSelected(false);
                romance.setSelected(false);
                musicBox.setSelected(false);
                fresh.setSelected(false);
                funny1.setSelected(false);
                funny2.setSelected(false);
                midNight.setSelected(false);
                lazy.setSelected(true);
                loadAssetMusicAsync("music/Lazy.mp3");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code PICK_LOCAL_MUSIC loads a file. A cancelled
        // pick leaves the current track in place.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SoundUtils.PICK_LOCAL_MUSIC:
                    if (data != null){
                        // getData may be null. getPathFromUri then returns an empty string, which
                        // loadMusicAsync ignores.
                        loadMusicAsync(getPathFromUri(data.getData()));
                    }
                    break;
            }
        }
    }

    /**
     * Turns a picker URI into a file path. Content URIs are looked up in the media store's data
     * column, file URIs use their path, and any other scheme falls back to the URI's full text. A
     * null URI or an unresolved content lookup yields an empty string. Scheme matching through
     * compareTo is exact and case-sensitive.
     */
    private String getPathFromUri(Uri uri){
        String path = "";
        if (uri != null){
            if (uri.getScheme().toString().compareTo("content")==0) {
                Cursor cursor = null;
                try{
                    cursor = getActivity().getContentResolver().query(uri, null, null,
                            null, null);
                    if (null != cursor && cursor.moveToFirst()){
                        // The DATA column is the shared "_data" media column, so the images
                        // constant also matches audio entries. If the provider has no such column,
                        // the path stays "".
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0){
                            path = cursor.getString(column_index);
                        }
                    }
                } finally{
                    // Closed in finally, so the cursor is released even when reading it throws.
                    if(cursor != null && !cursor.isClosed()){
                        cursor.close();
                    }
                }
            }
            else if (uri.getScheme().compareTo("file")==0){
                path = uri.getPath();
                path = path.replace("file://","");
            }
            else{
                // Any other scheme returns the URI text itself, which SoundFile.create later
                // receives as a path.
                path = uri.toString();
            }
        }
        return path;
    }

    /**
     * Builds a Music from the current track, the waveform start and both gains, or returns null
     * when no track is decoded. The end value is the track time left after the start, capped at
     * the video length. A 45000 ms track started at 10000 ms over a 30000 ms video gives
     * min(35000, 30000) = 30000.
     */
    public Music createMusic(){
        Music music = null;
        if (soundFile != null ){
            int videoTimeMs = VideoUtils.getVideoDurationMs(videoPath);
            int endPositionMs = Math.min(soundFile.getDurationMs() - waveformView.getStartPosition(), videoTimeMs);
            music  = new Music(musicPath, waveformView.getStartPosition(), endPositionMs,  musicVolume, originalVolume, soundFile);
        }
        return music;
    }

    /**
     * Selection states handled by selectAction. NONE is used at start-up to clear every highlight.
     */
    enum MusicActionState{
        NONE,
        PREVIEW,
        LOCAL_MUSIC,
        DATE,
        PICNIC,
        JOY,
        SILENT,
        GAME,
        SORROW,
        ROMANCE,
        MUSIC_BOX,
        FRESH,
        FUNNY1,
        FUNNY2,
        MIDNIGHT,
        LAZY
    }
}
