package com.android.audio.player.playback;

/**
 * Player events as the screens take them from EventBus: the new track, the state string, the
 * position and duration in ms, and the audio session id when the player's session is made.
 */
public interface PlayerEventListener {
    void onMusicChanged(Object music);

    void onStatusChanged(String status);

    void onProgressUpdate(long position, long duration);

    void onAudioSessionChanged(int audioSessionId);
}
