/*
 * Reads the screen size in pixels from the default display, and converts density-independent
 * values to pixels by scaling them by the display density.
 */
package com.android.audio.player.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    public static float dpToPx(Context context, int dp) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        float px = displaymetrics.density * dp;
        // The added 0.5 only rounds once the caller casts the result to int: at density 2.75, 310
        // dp gives 852.5 + 0.5 = 853.0, which truncates to 853.
        return px + 0.5f;
    }

    /**
     * Gives the same result as dpToPx; PlaylistDialog casts it to int to size its window.
     */
    public static float dipToPx(Context context, int dip) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        float fpixel = displaymetrics.density * dip;
        return fpixel + 0.5f;
    }
}
