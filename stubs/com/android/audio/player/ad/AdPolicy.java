package com.android.audio.player.ad;

/**
 * Part of the ad stand-in (see com.android.client.AdManager): with no ad service there is never
 * an interstitial to show.
 */
public class AdPolicy {

    public static boolean shouldShowAd() {
        return false;
    }
}
