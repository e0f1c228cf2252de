/*
 * Draws a ring-shaped knob and turns drags around its centre into a progress value. onDraw paints
 * a grey track arc, a coloured arc for the progress and a dot at its end. onTouchEvent passes each
 * touch point to updateProgress, which converts its angle into progress, redraws and tells the
 * CrollerListener. setProgress changes the value from code without any callback.
 */
package com.android.audio.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round knob: its progress (0..100) is set by dragging around its centre and drawn as an arc of
 * 270 degrees that starts at the lower left and ends at the lower right. When it is not selected
 * (setIsSelectedStatus(false)) it is drawn grey and ignores touches.
 */
public class CrollerView extends View {

    private static final int MAX = 100;
    /**
     * Angles as Canvas.drawArc counts them: clockwise from three o'clock.
     */
    private static final float START_ANGLE = 135f;
    /**
     * 135 plus 270 ends at 405, that is 45 degrees, so the 90 degree gap is centred on six
     * o'clock.
     */
    private static final float SWEEP_ANGLE = 270f;

    private static final int COLOR_TRACK = 0xFF555555;
    private static final int COLOR_PROGRESS = 0xFF29B6F6;
    private static final int COLOR_DISABLED = 0xFF9E9E9E;

    private int progress = 0;
    private boolean selectedStatus = true;
    private CrollerListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Four density-independent pixels in screen pixels. It also sets the dot's radius and how far
     * inside the ring the dot sits.
     */
    private final float strokeWidth;

    public CrollerView(Context context) {
        this(context, null);
    }

    public CrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(COLOR_TRACK);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        knobPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Clamped to 0..100. The listener is not told.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setListener(CrollerListener listener) {
        this.listener = listener;
    }

    public void setIsSelectedStatus(boolean selected) {
        this.selectedStatus = selected;
        invalidate();
    }

    public void release() {
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The ring is centred on the view but sized from the padded content, less one stroke width
        // so the stroke stays inside. A 100 by 100 view without padding at density 2 gets a stroke
        // of 8 and a radius of 42.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokeWidth;
        if (radius <= 0) {
            return;
        }
        int color = selectedStatus ? COLOR_PROGRESS : COLOR_DISABLED;
        progressPaint.setColor(color);
        knobPaint.setColor(color);

        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Float arithmetic, so progress 50 gives a sweep of 135 degrees and puts the dot at 270
        // degrees, straight up.
        float sweep = SWEEP_ANGLE * progress / MAX;
        canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);

        // A dot inside the ring points at the current value.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float dotDistance = radius - 3 * strokeWidth;
        canvas.drawCircle(centerX + (float) (dotDistance * Math.cos(angle)),
                centerY + (float) (dotDistance * Math.sin(angle)), strokeWidth, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every event, so while unselected ACTION_DOWN is refused and the rest of that
        // gesture never arrives. Unselecting mid-drag also drops the ACTION_UP, so
        // onStopTrackingTouch is not called.
        if (!selectedStatus) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger
                    // circles the knob.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // Gets the value before the touch; updateProgress may then jump it to the
                    // touched angle.
                    listener.onStartTrackingTouch(progress);
                }
                updateProgress(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getX(), event.getY());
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
     * Maps the touch's angle around the centre onto the arc. In the gap at the bottom, the half
     * nearer the arc's end gives 100 and the half nearer its start gives 0.
     */
    private void updateProgress(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // On screen coordinates atan2 gives -180..180 degrees clockwise from three o'clock, as
        // drawArc counts. Adding 720 before the modulo keeps the result in 0..360, measured from
        // the arc's start. Touching straight up gives -90, so (-90 - 135 + 720) % 360 = 135 and
        // progress round(135 * 100 / 270) = 50.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        int newProgress;
        if (fromStart <= SWEEP_ANGLE) {
            newProgress = (int) Math.round(fromStart * MAX / SWEEP_ANGLE);
        } else if (fromStart < SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2) {
            newProgress = MAX;
        } else {
            newProgress = 0;
        }
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }
}
