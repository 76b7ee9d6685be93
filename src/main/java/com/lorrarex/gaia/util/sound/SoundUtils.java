package com.lorrarex.gaia.util.sound;

import android.app.Fragment;
import android.content.Intent;

/**
 * Local music for the editor.
 */
public class SoundUtils {

    /**
     * The request code the fragment's onActivityResult receives the picked audio under.
     */
    public static final int PICK_LOCAL_MUSIC = 10003;

    /**
     * Opens the system picker for an audio file; the fragment gets its Uri in onActivityResult.
     */
    public static void pickLocalMusic(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), PICK_LOCAL_MUSIC);
    }
}
