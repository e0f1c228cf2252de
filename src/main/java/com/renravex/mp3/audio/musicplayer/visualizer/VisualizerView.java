package com.renravex.mp3.audio.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renravex.mp3.audio.musicplayer.FftSpectrum;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.WaveformData;

/**
 * Home screen visualizer: draws the latest spectrum as bars rising from the bottom and the latest
 * waveform as a line across the middle. VisualizerManager hands it the data from the capture
 * thread; the setters only keep the data and ask for a redraw.
 */
public class VisualizerView extends View {

    private static final int BAR_COUNT = 32;

    private volatile FftSpectrum spectrum;
    private volatile WaveformData waveform;

    /**
     * The bar heights computed by the last draw, as fractions of the view's height (0..1).
     */
    private final float[] barHeights = new float[BAR_COUNT];
    private float[] wavePoints;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getResources().getColor(R.color.colorPrimary));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        wavePaint.setColor(getResources().getColor(R.color.text_secondary));
    }

    public void setSpectrumSource(FftSpectrum spectrum) {
        this.spectrum = spectrum;
        postInvalidate();
    }

    public void setAudioSource(WaveformData waveform) {
        this.waveform = waveform;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        FftSpectrum currentSpectrum = spectrum;
        if (currentSpectrum != null) {
            currentSpectrum.computeSpectrum(BAR_COUNT, barHeights);
            float barWidth = width / (float) BAR_COUNT;
            float gap = barWidth / 4;
            for (int i = 0; i < BAR_COUNT; i++) {
                // Loud bins can pass 1 after FftSpectrum's scaling; they fill the height.
                float barHeight = Math.min(1f, barHeights[i]) * height;
                float left = i * barWidth;
                canvas.drawRect(left, height - barHeight, left + barWidth - gap, height, barPaint);
            }
        }

        WaveformData currentWaveform = waveform;
        if (currentWaveform != null && currentWaveform.getData().length > 1) {
            byte[] data = currentWaveform.getData();
            if (wavePoints == null || wavePoints.length != (data.length - 1) * 4) {
                wavePoints = new float[(data.length - 1) * 4];
            }
            float step = width / (float) (data.length - 1);
            for (int i = 0; i < data.length - 1; i++) {
                wavePoints[i * 4] = i * step;
                wavePoints[i * 4 + 1] = waveY(data[i], height);
                wavePoints[i * 4 + 2] = (i + 1) * step;
                wavePoints[i * 4 + 3] = waveY(data[i + 1], height);
            }
            canvas.drawLines(wavePoints, wavePaint);
        }
    }

    /**
     * Waveform bytes are unsigned 8-bit samples centred on 128; 128 is drawn at mid-height.
     */
    private static float waveY(byte sample, int height) {
        int centred = (sample & 0xFF) - 128;
        return height / 2f - centred * (height / 2f) / 128f;
    }
}
