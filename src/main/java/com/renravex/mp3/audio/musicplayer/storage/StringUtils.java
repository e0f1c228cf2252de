package com.renravex.mp3.audio.musicplayer.storage;

/**
 * String checks shared by the settings screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
