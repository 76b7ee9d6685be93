/*
 * Describes one run-man style: a raw sound resource plus text limits. The counted parts and the
 * vertical text are each optional, and a null means that kind of text is not used. The nested
 * limit classes are Serializable too, so a whole style is serialized along with its content.
 */
package com.lorrarex.gaia.video.action.runMan;

import java.io.Serializable;

/**
 * One run-man style: its sound and how much text it takes, as one or two counted text parts or
 * as vertical text.
 */
public class RunManAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private int soundResId;
    private CountTextAttribute runManFirstCountTextAttribute;
    private CountTextAttribute runManSecondCountTextAttribute;
    private VerticalTypefaceAttribute vertaicalTypefaceAttribute;

    /**
     * Keeps the references as given. DefaultRunManManager fills in either one or two counted
     * parts, or only the vertical one.
     */
    public RunManAttribute(int soundResId, CountTextAttribute first, CountTextAttribute second,
                           VerticalTypefaceAttribute vertical) {
        this.soundResId = soundResId;
        this.runManFirstCountTextAttribute = first;
        this.runManSecondCountTextAttribute = second;
        this.vertaicalTypefaceAttribute = vertical;
    }

    public int getSoundResId() {
        return soundResId;
    }

    public CountTextAttribute getRunManFirstCountTextAttribute() {
        return runManFirstCountTextAttribute;
    }

    public CountTextAttribute getRunManSecondCountTextAttribute() {
        return runManSecondCountTextAttribute;
    }

    public VerticalTypefaceAttribute getVertaicalTypefaceAttribute() {
        return vertaicalTypefaceAttribute;
    }

    public static class CountTextAttribute implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Upper limit on the text of one counted part, for example 8 or 6 in the default styles.
         */
        private int maxTextSize;

        public CountTextAttribute(int maxTextSize) {
            this.maxTextSize = maxTextSize;
        }

        public int getMaxTextSize() {
            return maxTextSize;
        }
    }

    public static class VerticalTypefaceAttribute implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Upper limit for vertical text, which is 6 in the default styles.
         */
        private int maxSize;

        public VerticalTypefaceAttribute(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMaxSize() {
            return maxSize;
        }
    }
}
