/*
 * Spins a view one full turn about its horizontal centre line over one second, slowing toward the
 * end.
 */
package com.android.audio.player.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    Camera camera = new Camera();
    int centerX;
    int centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setDuration(1000);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();
        // The turn follows the decelerated time, so at 0.5 the view is at 180 degrees and shows
        // its back.
        camera.rotateX(360.0f * interpolatedTime);
        camera.getMatrix(matrix);
        // Moving the centre to the origin first and back afterwards makes the turn pivot on the
        // view's centre, not on its top edge.
        matrix.preTranslate(-centerX, -centerY); // 将动画的中心位置前移
        matrix.postTranslate(centerX, centerY); // 将动画的中心位置后移
        camera.restore();
    }
}
