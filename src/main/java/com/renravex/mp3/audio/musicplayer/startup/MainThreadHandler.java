/*
 * Lazily created, process-wide Handler bound to the main looper, so posted work runs on the UI
 * thread whichever thread posts it.
 */
package com.renravex.mp3.audio.musicplayer.startup;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */

public final class MainThreadHandler extends Handler {

    private static MainThreadHandler instance = null;

    /**
     * 创建一个可以自动关联到主线程的{@link MainThreadHandler}
     */
    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * 优化的DCL方式获取一个主线程Handle
     */
    public static MainThreadHandler getInstance() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                // The second check inside the lock stops two racing threads from each creating a
                // handler.
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }

        return instance;
    }
}
