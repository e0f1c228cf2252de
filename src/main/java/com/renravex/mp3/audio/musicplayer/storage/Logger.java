package com.renravex.mp3.audio.musicplayer.storage;

import android.util.Log;

/**
 * Writes the app's error messages to the Android log.
 */
public final class Logger {

    private static final String TAG = "MusicPlayer";

    private Logger() {
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
