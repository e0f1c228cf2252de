package com.renravex.mp3.audio.musicplayer.storage;

/**
 * Receives the steps of a {@link MusicScanTask}. hasPermission, onScanStart and onScanFinish are
 * called on the main thread; onScanProgress is called on the scan's thread.
 */
public interface ScanCallback {

    /**
     * True when the storage may be read; false skips the walk.
     */
    boolean hasPermission();

    void onScanStart();

    /**
     * One audio file found; count is the number found so far, this one included.
     */
    void onScanProgress(String path, int count);

    void onScanFinish();
}
