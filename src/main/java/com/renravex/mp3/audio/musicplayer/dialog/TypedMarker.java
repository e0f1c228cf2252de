package com.renravex.mp3.audio.musicplayer.dialog;

/**
 * 空接口
 */
public interface TypedMarker<T> {
    // No methods
}
