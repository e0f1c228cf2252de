/*
 * Single instance that owns at most one Visualizer, bound to one audio session, and forwards each
 * waveform and FFT capture to one VisualizerView. start builds or rebuilds the Visualizer, and
 * stop releases it only for the matching session. The capture callbacks wrap the first half of
 * each buffer in WaveformData or FftSpectrum before handing it on.
 */
package com.renravex.mp3.audio.musicplayer;

import android.media.audiofx.Visualizer;

import com.renravex.mp3.audio.musicplayer.visualizer.VisualizerView;

/**
 * <p>管理{@link VisualizerView}所需要的频谱、音轨数据。</p>
 */
public class VisualizerManager implements Visualizer.OnDataCaptureListener {
    private VisualizerManager() {}

    private Visualizer visualizer = null;
    /**
     * -1 until the first start. volatile, so a read on another thread sees the latest session.
     */
    private volatile int audioSession = -1;

    /**
     * <p>添加{@link VisualizerView}数据源。</p>
     * @param listener  一个{@link VisualizerView}对象。
     */
    public void setListener(VisualizerView listener) {
        if(this.listener == listener) return;
        if(this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * Builds the instance lazily and checks again inside the class lock, so two threads racing
     * here build only one.
     */
    public static VisualizerManager getInstance() {
        if(instance == null) {
            synchronized (VisualizerManager.class) {
                if(instance == null) {
                    instance = new VisualizerManager();
                }
            }
        }
        return instance;
    }

    public void start(int audioSession) {
        try {
            // Builds a new Visualizer only on the first start or when the session changes,
            // releasing the previous one first. If building fails, none is kept, so the next
            // start tries again.
            if (visualizer == null || audioSession != this.audioSession) {
                this.audioSession = audioSession;
                if (visualizer != null) visualizer.release();
                visualizer = null;
                visualizer = new Visualizer(audioSession);
                // Takes the largest supported capture size, capped at 512 bytes.
                captureSize = Visualizer.getCaptureSizeRange()[1];
                captureSize = captureSize > 512 ? 512 : captureSize;
                visualizer.setCaptureSize(captureSize);
                // Requests both waveform and FFT callbacks at the maximum capture rate.
                visualizer.setDataCaptureListener(this,
                        Visualizer.getMaxCaptureRate(),
                        true, true);
                visualizer.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop(int audioSession) {
        // A stop for any session other than the current one is ignored, so a stale stop cannot
        // tear down a newer session's Visualizer.
        if (this.audioSession != audioSession || visualizer == null) return;
        visualizer.release();
        visualizer = null;
    }

    private VisualizerView listener = null;
    private static VisualizerManager instance;
    private int captureSize = 0;

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        if(listener != null) {
            // Hands on only the first half of the buffer, e.g. 256 of 512 bytes.
            listener.setAudioSource(new WaveformData(bytes, 0, bytes.length / 2));
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        if(listener != null) {
            listener.setSpectrumSource(new FftSpectrum(bytes, 0, bytes.length / 2));
        }
    }
}
