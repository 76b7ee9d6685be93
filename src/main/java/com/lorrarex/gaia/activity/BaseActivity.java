package com.lorrarex.gaia.activity;

import android.app.Activity;

import com.lorrarex.gaia.listener.OnBackPressedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets fragments take the back press. The newest listener is asked first; the first that returns
 * true ends it, and when none does the activity handles it as usual.
 */
public class BaseActivity extends Activity {

    private final List<OnBackPressedListener> backPressedListeners = new ArrayList<>();

    public void addBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public void removeBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        addBackPressedListener(listener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        removeBackPressedListener(listener);
    }

    @Override
    public void onBackPressed() {
        // A copy, because a listener may add or remove listeners while it runs.
        List<OnBackPressedListener> listeners = new ArrayList<>(backPressedListeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
