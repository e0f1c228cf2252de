package com.android.audio.player.playback;

/**
 * The last position and duration of the current track, in ms, as the player last reported them
 * through EventBus. Screens read them to fill their seek bar before the next progress event.
 */
public class PlaybackProgress {
    public static int position = 0;
    public static int duration = 0;
}
