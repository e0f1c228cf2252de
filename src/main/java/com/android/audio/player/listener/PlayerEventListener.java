package com.android.audio.player.listener;

/**
 * Player events as the service takes them from EventBus.
 */
public interface PlayerEventListener<T> {
    void onMusicChanged(T music);

    void onBufferingUpdate(int percent);

    void onStateChanged(String state);

    void onProgress(long current, long duration);
}
