/*
 * Reads the default display's width in pixels for sizing dialogs.
 */
package com.renravex.mp3.audio.musicplayer.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关工具集
 */
public final class ScreenUtils {

    /**
     * 获得屏幕宽度，单位pix
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics in place from the default display, so widthPixels can only be read after
        // this call.
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
