/*
 * Lets the user trim a video in time and pick a crop frame (original, square, 4:3 or 16:9), then
 * cuts it with FFmpeg and opens the preview. onCreateView sizes the preview from the video's
 * width/height ratio and picks the starting frame. selectRatio sizes the frame and the covers
 * beside it, and touch drags move the frame through cropX or cropY. The footer's seek callbacks
 * set startTime and duration. A MediaPlayer loops the video on the SurfaceView from surface
 * creation until destruction. onDoneClick maps the on-screen frame to video pixels and hands the
 * crop and trim to FFmpegUtils.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.PreviewActivity;
import com.lorrarex.gaia.customview.CutVideoFooterView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.ffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;

public class CutVideoFragment extends Fragment {
	/**
	 * Gets "/" and the click time appended on each done click, and that folder receives 1.mp4.
	 */
	String outputDir = FileUtils.VIDEO_DIR;
	SurfaceView surfaceView;
	CutVideoFooterView footerView;
	View captureLine;
	View originalContainer;
	ImageView originalIcon;
	View squareContainer;
	ImageView squareIcon;
	View ratio43Container;
	ImageView ratio43Icon;
	View ratio169Container;
	ImageView ratio169Icon;
	TextView coverBottom;
	TextView coverLeft;
	TextView coverRight;
	TextView coverTop;
	View surfaceContent;
	SpringLinearLayout doneButton;
	View surfaceSizeView;
	RelativeLayout loadingLayout;
	SimpleDraweeView loadingImage;
	String videoPath;
	MediaPlayer mediaPlayer;
	VideoContentTask contentTask;
	// video's start time, the unit is ms.
	int startTime;
	// video's duration, the unit is ms.
	int duration;
	/**
	 * Index 0 is the video width and index 1 its height, as the ratio and crop math use them.
	 */
	private int[] videoSize;
	/**
	 * Frame offsets in on-screen content pixels, not in video pixels; onDoneClick converts them.
	 */
	private int cropX;
	private int cropY;
	private int cropWidth = 0;
	private int cropHeight = 0;
	/**
	 * Width over height of the chosen frame; it goes to the task and sets the cropped size.
	 */
	float cropRatio;
	private float videoRatio;
	private float cropOffsetX = 0;
	private float cropOffsetY = 0;
	private float touchX = 0;
	private float touchY = 0;
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	/**
	 * Size of the scaled preview, one side of which equals the screen width.
	 */
	private int contentWidth;
	private int contentHeight;
	/**
	 * Space left on the far side of the frame, recomputed each time the covers are laid out and
	 * read by the drag handler.
	 */
	private int coverRightWidth;
	private int coverBottomHeight;
	// if crop direction is horizontal
	private boolean horizontalCrop;
	Timer playTimer;
	TimerTask playTask;
	/**
	 * Ties the player to the surface's life: a new surface prepares and plays the video, and a
	 * destroyed one releases the player.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override public void surfaceCreated(SurfaceHolder holder) {
			prepareMediaPlayer(holder);
		}

		@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override public void surfaceDestroyed(SurfaceHolder holder) {
			releasePlayer();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cut_video_layout, container, false);
		ButterKnife.inject(this, view);
		// Assumes the starting intent carries the video path under this key.
		videoPath = getActivity().getIntent().getExtras().getString("video_paht");
		setupLayout();
		return view;
	}

	private void setupLayout() {
		videoSize = VideoUtils.getVideoSize(videoPath);
		// clip at most 90 seconds
		duration = VideoUtils.getVideoDurationMs(videoPath) >= 90000 ? 90000 : VideoUtils.getVideoDurationMs(videoPath);
		// A 1920x1080 video gives 1.777…, and a 1080x1920 one gives 0.5625.
		videoRatio = (float) videoSize[0] / videoSize[1];
		// initial width and height
		RelativeLayout.LayoutParams viewSizeLayoutParams = (RelativeLayout.LayoutParams) surfaceSizeView.getLayoutParams();
		// The preview area is a square as wide as the screen.
		viewSizeLayoutParams.width = SystemUtils.getScreenWidth();
		viewSizeLayoutParams.height = SystemUtils.getScreenWidth();
		surfaceSizeView.setLayoutParams(viewSizeLayoutParams);

		RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) surfaceContent.getLayoutParams();
		// video wider than tall: fill the screen width and start with the original ratio
		if (videoRatio >= 1.0f) {
			cropRatio = videoRatio;
			originalContainer.setVisibility(View.VISIBLE);
			contentWidth = SystemUtils.getScreenWidth();
			// On a 1080-pixel screen with a 1920x1080 video this gives 1080x607, since 1080 /
			// 1.777… = 607.5 is truncated.
			contentHeight = (int) (SystemUtils.getScreenWidth() / videoRatio);
			captureLine.setVisibility(View.GONE);
			selectRatio(0);
		} else {
			cropRatio = 1.0f;
			originalContainer.setVisibility(View.GONE);
			// A 1080x1920 video on a 1080-pixel screen gives 607x1080.
			contentWidth = (int) (SystemUtils.getScreenWidth() * videoRatio);
			contentHeight = SystemUtils.getScreenWidth();
			selectRatio(1);
		}
		viewLayoutParams.height = contentHeight;
		viewLayoutParams.width = contentWidth;
		contentViewLayoutParams.height = contentHeight;
		contentViewLayoutParams.width = contentWidth;
		surfaceContent.setLayoutParams(contentViewLayoutParams);
		surfaceView.setLayoutParams(viewLayoutParams);
		mediaPlayer = new MediaPlayer();
		RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
		// The footer takes the height left below the header and the square preview.
		footerLayoutParams.height = SystemUtils.getScreenHeight() - SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.cut_video_header_height);
		footerView.setLayoutParams(footerLayoutParams);
		// Must run after contentWidth, contentHeight and the player exist, because the seek
		// listener uses the player.
		bindListeners();
	}

	private void bindListeners() {
		doneButton.setOnClickListener(this::onDoneClick);
		originalContainer.setOnClickListener(this::onOriginalClick);
		squareContainer.setOnClickListener(this::onSquareClick);
		ratio43Container.setOnClickListener(this::onRatio43Click);
		ratio169Container.setOnClickListener(this::onRatio169Click);
		surfaceView.getHolder().addCallback(surfaceCallback);

		// The footer reports the chosen span in ms of video: a moved start becomes the clip start
		// and playback restarts there; the end bounds the crop.
		footerView.addSeekListener(new CutVideoFooterView.OnSeekTOListener() {
			@Override public void onStartTimeChanged(int start) {
				startTime = start;
				// Playback jumps to the new start, so the looping preview shows the trimmed part.
				mediaPlayer.seekTo(startTime);
				footerView.playProgressAnimation(startTime);
			}

			@Override public void onEndTimeChanged(int end) {
				// Holds the end point in ms, not a length; onDoneClick subtracts startTime.
				duration = end;
			}
		});
		footerView.setVideoPath(videoPath);
		captureLine.setOnTouchListener(this::onCaptureLineTouch);
	}

	final void onDoneClick(View done) {
		ImageUtils.loadDrawable(R.drawable.loading_video, loadingImage);
		loadingLayout.setVisibility(View.VISIBLE);
		doneButton.setClickable(false);
		// Consuming every touch keeps the button inert while FFmpeg runs; onFailure removes this
		// listener.
		doneButton.setOnTouchListener((view, event) -> true);
		SoundPoolPlayer.getInstance().play(R.raw.click);
		outputDir += "/" + System.currentTimeMillis();
		FileUtils.prepareDirectory(outputDir);
		contentTask = VideoContentTaskManager.getInstance().createTask();
		contentTask.setRatio(cropRatio);
		contentTask.setInputPath(videoPath);
		contentTask.setOutputPath(outputDir + "/1.mp4");
		VideoUtils.CropParams cropInfo;
		// Horizontal crop keeps full video height, so only x is scaled: cropX 236 of 1080 on a
		// 1920-wide video gives offset 419 and a 1080x1080 square.
		if (horizontalCrop) {
			cropOffsetY = cropY;
			cropOffsetX = (float) cropX / contentWidth * videoSize[0];
			cropInfo = new VideoUtils.CropParams(VideoUtils.getRotation(videoPath),
					(int) (videoSize[1] * cropRatio),
					videoSize[1],
					(int) cropOffsetX,
					(int) cropOffsetY);
		} else {
			// Vertical crop keeps full video width and scales y: cropY 236 of 1080 on a 1920-tall
			// video gives offset 419.
			cropOffsetX = cropX;
			cropOffsetY = (float) cropY / contentHeight * videoSize[1];
			cropInfo = new VideoUtils.CropParams(VideoUtils.getRotation(videoPath),
					videoSize[0],
					(int) (videoSize[0] / cropRatio),
					(int) cropOffsetX,
					(int) cropOffsetY);
		}
		// Trims from startTime to the chosen end (at most 90 s): a start of 10000 with an end
		// of 90000 gives 80000 ms.
		FFmpegUtils.cropVideo(contentTask.getInputPath(),
				contentTask.getOutputPath(),
				cropInfo,
				startTime,
				duration - startTime, VideoUtils.getRotation(contentTask.getInputPath()),
				new FFmpegExecuteResponseHandler(getActivity()) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						// The cut sheets the editors and the post work on are made from here on.
						contentTask.startProcess();
						Intent intent = PreviewActivity.previewVideoContentIntent(getActivity(),
								contentTask.getOutputPath());
						loadingLayout.setVisibility(View.GONE);
						startActivity(intent);
						// Each create screen finishes as it hands on, so the edit center's finish after
						// posting lands on the tabs.
						getActivity().finish();
					}

					@Override
					public void onFailure(String s) {
						// Restores the button and hides the loader so the user can try again.
						super.onFailure(s);
						loadingLayout.setVisibility(View.GONE);
						doneButton.setClickable(true);
						doneButton.setOnTouchListener(null);
					}
				});
	}

	final void onOriginalClick(View original) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		selectRatio(0);
	}

	private void onSquareClick(View square) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		selectRatio(1);
	}

	private void onRatio43Click(View ratio43) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		selectRatio(2);
	}

	private void onRatio169Click(View ratio169) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		selectRatio(3);
	}

	// drags the crop frame and resizes the covers beside it
	final boolean onCaptureLineTouch(View view, MotionEvent motionEvent) {
		// Deltas come from raw screen coordinates, so moving views do not shift the reference
		// point between events.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = motionEvent.getRawX();
				touchY = motionEvent.getRawY();
				lastTouchX = touchX;
				lastTouchY = touchY;
				break;
			case MotionEvent.ACTION_UP:
				touchX = 0;
				touchY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = motionEvent.getRawX();
				touchY = motionEvent.getRawY();
				if (horizontalCrop) {
					// The frame follows the finger, then is held in 0 to contentWidth − cropWidth:
					// with cropX 236, a 607 frame on 1080 content and a 300-pixel drag right, 536
					// is cut back to 473 and the right cover becomes 0.
					cropX = (int) (cropX + touchX - lastTouchX);
					if (touchX - lastTouchX > 0 && coverRightWidth >= 0
							|| touchX - lastTouchX < 0 && cropX >= 0) {
						if (cropX > contentWidth - cropWidth) {
							cropX = contentWidth - cropWidth;
						}
					}
					if (cropX < 0) {
						cropX = 0;
					}
					layoutLeftRightCover(cropX);
				} else {
					// The delta is applied only when moving down with room left below or up with
					// cropY not negative, and the result is clamped to 0 to contentHeight −
					// cropHeight.
					if (touchY - lastTouchY > 0 && coverBottomHeight >= 0
							|| touchY - lastTouchY < 0 && cropY >= 0) {
						cropY = (int) (cropY + touchY - lastTouchY);
						if (cropY >= contentHeight - cropHeight) {
							cropY = contentHeight - cropHeight;
						}
					}
					if (cropY < 0) {
						cropY = 0;
					}
					layoutTopBottomCover(cropY);
				}
				lastTouchX = touchX;
				lastTouchY = touchY;
				break;
		}
		// Returning true claims the gesture, so the MOVE and UP events after DOWN keep arriving
		// here.
		return true;
	}

	/**
	 * Takes 0 for original, 1 for square, 2 for 4:3 and 3 for 16:9. It sets cropRatio, the
	 * highlighted icon and the frame size, then centres the frame and lays out the covers.
	 */
	private void selectRatio(int ratio) {
		RelativeLayout.LayoutParams markerSize = (RelativeLayout.LayoutParams) captureLine.getLayoutParams();
		// Defaults to full content width; the original case keeps it, since the frame is hidden
		// there.
		cropWidth = contentWidth;
		switch (ratio) {
			case 0:
				cropRatio = videoRatio;
				cropX = 0;
				cropY = 0;
				setCoverVisible(true);
				captureLine.setVisibility(View.GONE);
				originalIcon.setImageResource(R.drawable.camera_original_on);
				squareIcon.setImageResource(R.drawable.camera_11);
				ratio43Icon.setImageResource(R.drawable.camera_43);
				ratio169Icon.setImageResource(R.drawable.camera_169);
				break;
			case 1:
				cropRatio = 1.0f;
				captureLine.setVisibility(View.VISIBLE);
				originalIcon.setImageResource(R.drawable.camera_original);
				squareIcon.setImageResource(R.drawable.camera_11_on);
				ratio43Icon.setImageResource(R.drawable.camera_43);
				ratio169Icon.setImageResource(R.drawable.camera_169);
				// video wider than tall: crop horizontally
				if (videoRatio >= 1.0f) {
					// A wide video gets a square as tall as the preview: 607 on 1080x607 content,
					// centred at (1080 − 607) / 2 = 236.
					cropWidth = contentHeight;
					cropHeight = cropWidth;
					horizontalCrop = true;
					setCoverVisible(false);
					cropX = (contentWidth - cropWidth) / 2;
					layoutLeftRightCover(cropX);
				} else {
					cropHeight = contentWidth;
					cropWidth = cropHeight;
					horizontalCrop = false;
					setCoverVisible(false);
					cropY = (contentHeight - cropHeight) / 2;
					layoutTopBottomCover(cropY);
				}
				break;
			case 2:
				cropRatio = 4.0f / 3;
				captureLine.setVisibility(View.VISIBLE);
				originalIcon.setImageResource(R.drawable.camera_original);
				squareIcon.setImageResource(R.drawable.camera_11);
				ratio43Icon.setImageResource(R.drawable.camera_43_on);
				ratio169Icon.setImageResource(R.drawable.camera_169);
				// A video at least as wide as 4:3 keeps full height: 607 × 4/3 gives 809, centred
				// at 135, leaving 136 on the right.
				if (videoRatio >= 4.0f / 3) {
					cropHeight = contentHeight;
					cropWidth = (int) (cropHeight * (4.0f / 3));
					horizontalCrop = true;
					setCoverVisible(false);
					cropX = (contentWidth - cropWidth) / 2;
					layoutLeftRightCover(cropX);
				} else {
					cropWidth = contentWidth;
					cropHeight = (int) (cropWidth / (4.0f / 3));
					horizontalCrop = false;
					setCoverVisible(false);
					cropY = (contentHeight - cropHeight) / 2;
					layoutTopBottomCover(cropY);
				}
				break;
			case 3:
				cropRatio = 16.0f / 9;
				captureLine.setVisibility(View.VISIBLE);
				originalIcon.setImageResource(R.drawable.camera_original);
				squareIcon.setImageResource(R.drawable.camera_11);
				ratio43Icon.setImageResource(R.drawable.camera_43);
				ratio169Icon.setImageResource(R.drawable.camera_169_on);
				if (videoRatio >= 16.0f / 9) {
					cropHeight = contentHeight;
					cropWidth = (int) (cropHeight * (16.0f / 9));
					horizontalCrop = true;
					setCoverVisible(false);
					cropX = (contentWidth - cropWidth) / 2;
					layoutLeftRightCover(cropX);
					cropHeight = contentHeight;
					cropWidth = (int) (cropHeight * (16.0f / 9));
				} else {
					cropWidth = contentWidth;
					cropHeight = (int) (cropWidth / (16.0f / 9));
					horizontalCrop = false;
					setCoverVisible(false);
					cropY = (contentHeight - cropHeight) / 2;
					layoutTopBottomCover(cropY);
					cropHeight = (int) (cropWidth / (16.0f / 9));
				}
				break;
		}

		// The original case hides the frame, so only the visible cases resize it.
		if (captureLine.getVisibility() == View.VISIBLE) {
			markerSize.width = cropWidth;
			markerSize.height = cropHeight;
			captureLine.setLayoutParams(markerSize);
		}
	}

	/**
	 * true hides all four covers; false shows the pair for the crop direction, so horizontalCrop
	 * must be set before the call.
	 */
	private void setCoverVisible(boolean coverVisible) {
		if (coverVisible) {
			coverLeft.setVisibility(View.GONE);
			coverRight.setVisibility(View.GONE);
			coverTop.setVisibility(View.GONE);
			coverBottom.setVisibility(View.GONE);
		} else {
			if (horizontalCrop) {
				coverLeft.setVisibility(View.VISIBLE);
				coverRight.setVisibility(View.VISIBLE);
				coverTop.setVisibility(View.GONE);
				coverBottom.setVisibility(View.GONE);
			} else {
				coverLeft.setVisibility(View.GONE);
				coverRight.setVisibility(View.GONE);
				coverTop.setVisibility(View.VISIBLE);
				coverBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The left cover spans 0 to left, and the right cover takes the rest: contentWidth − cropWidth
	 * − left.
	 */
	private void layoutLeftRightCover(int left) {
		RelativeLayout.LayoutParams coverLeftLayoutParams = (RelativeLayout.LayoutParams) coverLeft.getLayoutParams();
		coverLeftLayoutParams.width = left;
		coverLeftLayoutParams.height = contentHeight;
		coverLeft.setLayoutParams(coverLeftLayoutParams);

		RelativeLayout.LayoutParams coverRightLayoutParams = (RelativeLayout.LayoutParams) coverRight.getLayoutParams();
		coverRightWidth = contentWidth - cropWidth - left;
		coverRightLayoutParams.width = coverRightWidth;
		coverRightLayoutParams.height = contentHeight;
		coverRight.setLayoutParams(coverRightLayoutParams);
	}

	/**
	 * Same layout for vertical crops: top cover height is top, bottom gets contentHeight −
	 * cropHeight − top.
	 */
	private void layoutTopBottomCover(int top) {
		RelativeLayout.LayoutParams cropTopLayoutParams = (RelativeLayout.LayoutParams) coverTop.getLayoutParams();
		cropTopLayoutParams.height = top;
		cropTopLayoutParams.width = contentWidth;
		coverTop.setLayoutParams(cropTopLayoutParams);

		RelativeLayout.LayoutParams cropBottomLayoutParams = (RelativeLayout.LayoutParams) coverBottom.getLayoutParams();
		cropBottomLayoutParams.width = contentWidth;
		coverBottomHeight = contentHeight - cropHeight - top;
		cropBottomLayoutParams.height = coverBottomHeight;
		coverBottom.setLayoutParams(cropBottomLayoutParams);
	}

	/**
	 * Reset returns a reused player to its idle state so a recreated surface can take the data
	 * source again; prepare is the blocking call.
	 */
	private void prepareMediaPlayer(SurfaceHolder holder) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(mediaPlayer -> onMediaCompletion(mediaPlayer));
			mediaPlayer.setOnPreparedListener(mediaPlayer -> onMediaPrepared(mediaPlayer));
		} catch (Exception e) {
			releasePlayer();
			e.printStackTrace();
		}
	}

	/**
	 * Loops the preview from the trim start rather than from 0.
	 */
	private void onMediaCompletion(MediaPlayer mediaPlayer) {
		this.mediaPlayer.seekTo(startTime);
		this.mediaPlayer.start();
		if (playTask == null) {
			footerView.playProgressAnimation(0);
		}
	}

	private void onMediaPrepared(MediaPlayer mediaPlayer) {
		this.mediaPlayer.start();
	}

	/**
	 * Both the surface's destruction and onDestroyView call this. Because each object is nulled
	 * after it is freed, a second call does nothing.
	 */
	final void releasePlayer() {
		if (playTask != null) {
			playTimer.cancel();
			playTimer = null;
			playTask.cancel();
			playTask = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releasePlayer();
	}
}
