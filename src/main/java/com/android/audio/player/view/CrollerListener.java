package com.android.audio.player.view;

/**
 * Told by a CrollerView when a drag starts, when the progress changes and when the drag ends,
 * each time with the knob's progress (0..100).
 */
public interface CrollerListener {

    void onStartTrackingTouch(int progress);

    void onProgressChanged(int progress);

    void onStopTrackingTouch(int progress);
}
