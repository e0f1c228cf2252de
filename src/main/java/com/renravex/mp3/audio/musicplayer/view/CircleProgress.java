/*
 * Draws a circular progress ring: a translucent full circle as the track and, on top of it, a
 * colored arc that starts at the top and sweeps clockwise in proportion to progress/max. onMeasure
 * fixes the radius from the smaller side and clears the cached arc bounds. setMax and setProgress
 * store a value and invalidate, so draw repaints with it.
 */
package com.renravex.mp3.audio.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.audio.player.util.DisplayUtils;

public class CircleProgress extends View {
    private int   width       = 0;
    private int   height      = 0;
    private Paint paint       = null;
    private int   max         = 100;
    /**
     * Starts equal to max, so a new view shows a complete ring.
     */
    private int   progress    = 100;
    /**
     * initPaint runs from every constructor and replaces this with 10 dp converted to pixels.
     */
    private int   strokeWidth = 2;
    private int   radius      = 0;
    private RectF arcBounds   = null;

    public CircleProgress(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Half the smaller side, so a 200 by 120 view gets a radius of 60.
        radius = (width > height ? height : width) / 2;
        // The next draw rebuilds the arc bounds for this size.
        arcBounds = null;
        setMeasuredDimension(width, height);
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            strokeWidth = (int)DisplayUtils.dpToPx(getContext(), 10);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(Color.parseColor("#96ffffff"));
        // The stroke is centered on the path, so insetting by the full stroke width leaves half a
        // stroke of margin. With a radius of 60 and a 30 px stroke, the circle has radius 30 and
        // its outer edge lies at 45.
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, paint);
        paint.setColor(Color.parseColor("#55e9fa"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // The fraction of a full turn, so progress 25 of max 100 gives 90 degrees. The -90 start
        // angle below puts the arc's start at the top.
        float sweepAngle = progress * 1.0f / max * 360;
        if (arcBounds == null) {
            // Built on the first draw after each measure with the same inset as the circle, so the
            // arc lies on top of it.
            arcBounds =
                    new RectF(width / 2 - radius + strokeWidth, height / 2 - radius + strokeWidth,
                            width / 2 + radius - strokeWidth, height / 2 + radius - strokeWidth);
        }
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
