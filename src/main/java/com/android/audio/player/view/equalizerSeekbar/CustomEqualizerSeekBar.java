/*
 * Draws a vertical slider and turns vertical drags into a progress value between 0 and max. From
 * top to bottom the view holds padding, half a thumb, the track, half a thumb, an optional square
 * icon and padding. trackTop and trackBottom compute the track's ends from this layout, and both
 * onDraw and progressAt use them, so drawing and touch share one mapping. Touches go through
 * progressAt and then updateProgress, which notifies the SeekBarListener only on a real change.
 */
package com.android.audio.player.view.equalizerSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical seek bar: progress 0..max runs from the bottom up and is set by dragging up or down.
 * An optional icon (setVoice) is drawn under the bar. When it is not checked
 * (setCheckedState(false)) it is drawn grey and ignores touches.
 */
public class CustomEqualizerSeekBar extends View {

    private static final int COLOR_TRACK = 0xFF555555;
    private static final int COLOR_PROGRESS = 0xFF29B6F6;
    private static final int COLOR_DISABLED = 0xFF9E9E9E;

    private int max = 100;
    private int progress = 0;
    private boolean checked = true;
    private SeekBarListener listener;
    private Drawable voice;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackWidth;
    /**
     * Eight density-independent pixels in screen pixels. The track is inset by this at both ends
     * so the thumb circle stays inside the view at 0 and at max.
     */
    private final float thumbRadius;

    public CustomEqualizerSeekBar(Context context) {
        this(context, null);
    }

    public CustomEqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackWidth = 3 * density;
        thumbRadius = 8 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(COLOR_TRACK);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(trackWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The progress is clamped to the new max.
     */
    public void setMax(int max) {
        this.max = max;
        // Only lowers a progress that is above the new max; the listener is not told.
        if (progress > max) {
            progress = max;
        }
        invalidate();
    }

    /**
     * Clamped to 0..max. The listener is not told.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnCustomEqualizerSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setCheckedState(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * The icon drawn under the bar, or null for none.
     */
    public void setVoice(Drawable voice) {
        this.voice = voice;
        invalidate();
    }

    public void release() {
        listener = null;
        // Without an icon the track reaches down to the bottom padding from the next draw on;
        // nothing here requests that redraw.
        voice = null;
    }

    /**
     * Height of the square icon area under the bar: the view's width, or 0 without an icon.
     */
    private int iconSize() {
        return voice == null ? 0 : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float trackTop() {
        return getPaddingTop() + thumbRadius;
    }

    private float trackBottom() {
        return getHeight() - getPaddingBottom() - iconSize() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = trackTop();
        float bottom = trackBottom();
        // A view too short for any track draws nothing, the icon included.
        if (bottom <= top) {
            return;
        }
        int color = checked ? COLOR_PROGRESS : COLOR_DISABLED;
        progressPaint.setColor(color);
        thumbPaint.setColor(color);

        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // With top 16, bottom 216, max 100 and progress 25 the thumb sits at 216 - 200 * 25 / 100
        // = 166. A max of 0 or less keeps the thumb at the bottom instead of dividing by it.
        float thumbY = max > 0 ? bottom - (bottom - top) * progress / max : bottom;
        canvas.drawLine(centerX, top, centerX, bottom, trackPaint);
        canvas.drawLine(centerX, thumbY, centerX, bottom, progressPaint);
        canvas.drawCircle(centerX, thumbY, thumbRadius, thumbPaint);

        if (voice != null) {
            int size = iconSize();
            int left = getPaddingLeft();
            int iconTop = getHeight() - getPaddingBottom() - size;
            voice.setBounds(left, iconTop, left + size, iconTop + size);
            voice.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every event, so while unchecked ACTION_DOWN is refused and the rest of the
        // gesture never comes here. Unchecking mid-drag also means onStopTrackingTouch is not
        // called.
        if (!checked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch();
                    // onProgressStart gets the touched value before it is stored, and the
                    // following updateProgress reports it again through onProgressChanged if it
                    // differs from the old progress. One ACTION_DOWN can therefore produce
                    // onStartTrackingTouch, onProgressStart and onProgressChanged, in that order.
                    listener.onProgressStart(progressAt(event.getY()));
                }
                updateProgress(progressAt(event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The progress at height y: max at the top of the track, 0 at its bottom, clamped between.
     * Without room for a track the progress stays as it is.
     */
    private int progressAt(float y) {
        float top = trackTop();
        float bottom = trackBottom();
        if (bottom <= top) {
            return progress;
        }
        // The inverse of the drawing formula: with top 16 and bottom 216, y 166 gives round(50 /
        // 200 * 100) = 25. Touches above or below the track clamp to max or 0.
        int p = Math.round((bottom - y) / (bottom - top) * max);
        return Math.max(0, Math.min(max, p));
    }

    private void updateProgress(int newProgress) {
        // Skipping equal values keeps a finger that moves within one step from repeating callbacks
        // and redraws.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }
}
