package com.android.audio.player.view.equalizerSeekbar;

/**
 * Told by a CustomEqualizerSeekBar when a drag starts (first without, then with the touched
 * progress), when the progress changes and when the drag ends.
 */
public interface SeekBarListener {

    void onStartTrackingTouch();

    void onProgressStart(int progress);

    void onProgressChanged(int progress);

    void onStopTrackingTouch(int progress);
}
