package com.android.audio.player.a;

/**
 * Told by an adapter when its dialog or list should close or reload.
 */
public interface AdapterCallback {
    void onDismiss();
}
