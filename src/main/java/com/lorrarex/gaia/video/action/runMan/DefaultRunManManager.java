/*
 * Builds the run-man styles once, lazily, and gives every caller the same instance and list. Each
 * style pairs one raw sound with a text layout that is picked by the sound's index.
 */
package com.lorrarex.gaia.video.action.runMan;

import com.lorrarex.gaia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认跑男管理者: one style per run-man sound in res/raw.
 */
public class DefaultRunManManager {
    private static DefaultRunManManager instance;

    private static final int[] SOUNDS = {R.raw.run_man_005, R.raw.run_man_009, R.raw.run_man_013,
            R.raw.run_man_014, R.raw.run_man_015, R.raw.run_man_017, R.raw.run_man_019, R.raw.run_man_020,
            R.raw.run_man_026, R.raw.run_man_030, R.raw.run_man_033, R.raw.run_man_039, R.raw.run_man_045,
            R.raw.run_man_058};

    private List<RunManAttribute> runManAttributes = new ArrayList<>();

    /**
     * Synchronized so that two threads asking at the same time cannot each build a manager.
     */
    public synchronized static DefaultRunManManager getInstance() {
        if (instance == null) {
            instance = new DefaultRunManManager();
        }
        return instance;
    }

    /**
     * Styles take turns: two counted text parts (8 + 6), one of 8, vertical text of 6.
     */
    private DefaultRunManManager() {
        for (int i = 0; i < SOUNDS.length; i++) {
            // With 14 sounds, indices 0, 3, 6, 9 and 12 get two counted parts, indices 1, 4, 7, 10
            // and 13 get one, and indices 2, 5, 8 and 11 get vertical text. That makes 5, 5 and 4
            // styles.
            switch (i % 3) {
                case 0:
                    runManAttributes.add(new RunManAttribute(SOUNDS[i], new RunManAttribute.CountTextAttribute(8),
                            new RunManAttribute.CountTextAttribute(6), null));
                    break;
                case 1:
                    runManAttributes.add(new RunManAttribute(SOUNDS[i], new RunManAttribute.CountTextAttribute(8), null, null));
                    break;
                default:
                    runManAttributes.add(new RunManAttribute(SOUNDS[i], null, null,
                            new RunManAttribute.VerticalTypefaceAttribute(6)));
            }
        }
    }

    /**
     * Returns the list itself, in sound order, so a change made to it is seen by every caller.
     */
    public List<RunManAttribute> getRunManAttributes() {
        return runManAttributes;
    }
}
