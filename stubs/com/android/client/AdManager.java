package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's client library, which is not served: it has no ads. Every
 * lifecycle call is accepted and does nothing, getBannerView gives null and showAd shows nothing,
 * so the screens that call it open and work without ads.
 */
public class AdManager {

    /** Callback handed to init; the stand-in never calls it. */
    public static class AdCallback {
    }

    public static void init(Context context) {
    }

    public static void init(Activity activity, AdCallback callback) {
    }

    public static View getBannerView(String placement) {
        return null;
    }

    public static void showAd(String placement) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }

    public static void start() {
    }

    public static void stop() {
    }

    public static void destroy() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onActivityCreated(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
    }

    public static void onActivityPaused() {
    }

    public static void onActivityStarted() {
    }

    public static void onActivityStopped() {
    }
}
