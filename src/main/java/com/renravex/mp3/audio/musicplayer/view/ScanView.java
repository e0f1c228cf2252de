/*
 * Shows a scan animation: a background bitmap rotated by sweepAngle about the center, two fixed
 * overlay bitmaps, and a blue arc that grows from the top. While the view is running, each draw
 * schedules refreshTask 100 ms later, which adds 10 degrees and invalidates, so the arc grows
 * until it passes 350 and the loop ends on a full circle. setStopped resets the angle and then
 * either shows a full ring or restarts the growth. release frees the bitmaps and cancels any
 * pending step.
 */
package com.renravex.mp3.audio.musicplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renravex.mp3.audio.musicplayer.R;

/**
 * 扫描动画
 */

public class ScanView extends View {
    private Bitmap backgroundBitmap;
    private Bitmap scanBackBitmap;
    private Bitmap scanForeBitmap;
    private RectF arcBounds;
    private Paint paint;
    private Matrix  rotateMatrix = new Matrix();
    /**
     * Degrees used both as the arc's sweep and as the background's rotation. Only refreshTask
     * advances it, and setStopped resets it to 0.
     */
    private int     sweepAngle;
    private boolean isStop;

    /**
     * Passing false restarts the animation from 0 at the next draw. Passing true draws a full ring
     * with the background unrotated, since the angle is now 0.
     */
    public void setStopped(boolean stop) {
        this.isStop = stop;
        sweepAngle = 0;
        invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the size offered by the parent and takes the background bitmap's size instead.
        // The bitmaps are decoded here on the first measure, before onDraw needs them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        loadBitmaps();
        setMeasuredDimension(
                backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight());
    }

    private void loadBitmaps() {
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.icon_rescan_backgroud);
        }
        if (scanBackBitmap == null) {
            scanBackBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.scan_back);
        }
        if (scanForeBitmap == null) {
            scanForeBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.scan_fore);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // Works with the 4-pixel inset in buildArcBounds. The stroke is centered on the oval,
            // so only half of it, 4 pixels, reaches outward and it stays inside the canvas.
            paint.setStrokeWidth(8);
            paint.setColor(Color.parseColor("#39b2ff"));
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rotateMatrix.setRotate(sweepAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(backgroundBitmap, rotateMatrix, null);
        canvas.drawBitmap(scanBackBitmap, 0, 0, null);
        canvas.drawBitmap(scanForeBitmap, 0, 0, null);
        if (isStop) {
            canvas.drawArc(
                    buildArcBounds(canvas.getHeight(), canvas.getWidth()),
                    -90,
                    360,
                    false,
                    paint);
        } else {
            // Traced: the steps take the angle through 0, 10, and so on up to 350. At 350 the else
            // branch schedules one more step, the angle becomes 360, and this branch draws the
            // full arc without scheduling anything, which ends the loop.
            if (sweepAngle > 350) {
                canvas.drawArc(
                        buildArcBounds(canvas.getHeight(), canvas.getWidth()),
                        -90,
                        sweepAngle,
                        false,
                        paint);
            } else {
                canvas.drawArc(
                        buildArcBounds(canvas.getHeight(), canvas.getWidth()),
                        -90,
                        sweepAngle,
                        false,
                        paint);
                // One pending step at a time, however often the view is drawn.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 100);
            }
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes buildArcBounds rebuild the rectangle for the new size on the next draw.
        arcBounds = null;    }

    /**
     * Takes height before width, matching every caller. The cached rectangle is reused until
     * onSizeChanged clears it.
     */
    private RectF buildArcBounds(int height, int width) {
        if (arcBounds == null) {
            arcBounds = new RectF(4, 4, width - 4, height - 4);
        }
        return arcBounds;
    }

    private Runnable refreshTask = new Runnable() {
        @Override public void run() {
            // A step that fires after setStopped(true) does nothing, so the angle stays at 0.
            if (isStop) return;
            sweepAngle += 10;
            invalidate();
        }
    };
    /**
     * Posts refreshTask to the looper of the thread that creates the view.
     */
    private Handler handler      = new Handler();

    /**
     * Recycles each bitmap that is not already recycled, cancels a pending refreshTask and drops
     * the references. onDraw reads the bitmaps, matrix and paint cleared here.
     */
    public void release() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (scanBackBitmap != null && !scanBackBitmap.isRecycled()) {
            scanBackBitmap.recycle();
        }
        if (scanForeBitmap != null && !scanForeBitmap.isRecycled()) {
            scanForeBitmap.recycle();
        }

        rotateMatrix = null;
        backgroundBitmap = null;
        scanBackBitmap = null;
        scanForeBitmap = null;

        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        refreshTask = null;
        handler = null;
        paint = null;
    }
}
