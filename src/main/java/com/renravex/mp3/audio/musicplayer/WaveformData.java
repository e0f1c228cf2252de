/*
 * Holds a private copy of a byte slice from a waveform capture. getData returns that stored array
 * itself, so callers share it.
 */
package com.renravex.mp3.audio.musicplayer;

/**
 * <p>音轨数据存储实体类。</p>
 */
public class WaveformData {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public WaveformData(byte[] bytes, int offset, int n) {
        if(offset + n > bytes.length) {
            throw new RuntimeException("Illegal offset and len");
        }
        this.data = new byte[n];
        System.arraycopy(bytes, offset, data, 0, n);
    }
}
