/*
 * Keeps one lazily created player whose SoundPool plays up to four streams at once. soundIds maps
 * raw resource ids to pool ids, and play either loads a sound or replays it.
 */
package com.lorrarex.gaia.util.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lorrarex.gaia.GaiaApplication;

/**
 * Plays short interface sounds (R.raw.click). A sound is loaded on its first play, which starts
 * once loading completes.
 */
public class SoundPoolPlayer {

    private static SoundPoolPlayer instance;

    private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final SparseIntArray soundIds = new SparseIntArray();

    private SoundPoolPlayer() {
        soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
            // Status 0 means the load succeeded; each newly loaded sound plays once here.
            if (status == 0) {
                pool.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    public static synchronized SoundPoolPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPoolPlayer();
        }
        return instance;
    }

    public void play(int rawId) {
        int soundId = soundIds.get(rawId);
        // SparseIntArray returns 0 for a missing key, which marks a sound not yet loaded.
        if (soundId == 0) {
            soundIds.put(rawId, soundPool.load(GaiaApplication.getInstance(), rawId, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
