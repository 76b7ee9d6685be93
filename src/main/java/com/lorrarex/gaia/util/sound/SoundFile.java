package com.lorrarex.gaia.util.sound;

import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;

import java.io.IOException;

/**
 * An audio file decoded for its waveform: the loudness (gain) of each frame of SAMPLES_PER_FRAME samples
 * and the duration. ffmpeg decodes the file to mono 16-bit samples at SAMPLE_RATE.
 */
public class SoundFile {

    public static final int SAMPLE_RATE = 8000;

    public static final int SAMPLES_PER_FRAME = 400;

    public interface ProgressListener {
        /**
         * Reports how much of the file is decoded (0..1); returning false stops the decoding.
         */
        boolean reportProgress(double fractionComplete);
    }

    private final int[] frameGains;

    private final int durationMs;

    private SoundFile(int[] frameGains, int durationMs) {
        this.frameGains = frameGains;
        this.durationMs = durationMs;
    }

    /**
     * Decodes the file; listener may be null. Throws when ffmpeg cannot decode it, or when the listener
     * stops it.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        byte[] pcm = FFmpegUtils.executeSync("-i", path, "-vn", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE),
                "-f", "s16le", "-");
        if (pcm == null) {
            throw new IOException("cannot decode " + path);
        }
        int samples = pcm.length / 2;
        int[] gains = new int[(samples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME];
        for (int frame = 0; frame < gains.length; frame++) {
            // the gain of a frame is its loudest sample
            int max = 0;
            for (int i = frame * SAMPLES_PER_FRAME; i < Math.min(samples, (frame + 1) * SAMPLES_PER_FRAME); i++) {
                int value = Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
                max = Math.max(max, value);
            }
            gains[frame] = max;
            if (listener != null && !listener.reportProgress((double) (frame + 1) / gains.length)) {
                throw new IOException("decoding stopped");
            }
        }
        return new SoundFile(gains, (int) (samples * 1000L / SAMPLE_RATE));
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /**
     * One gain (0..32768) per frame.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getDurationMs() {
        return durationMs;
    }
}
