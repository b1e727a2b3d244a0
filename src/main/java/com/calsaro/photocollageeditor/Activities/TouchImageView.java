/*
 * Keeps the total zoom in a field and turns each pinch step into a matrix scale about the fingers'
 * focus point. onTouchEvent feeds every event to the ScaleGestureDetector first. While two or more
 * fingers are down, it sends the ImageView a cancel instead of the event, so a pinch never ends as
 * a click or long press.
 */
package com.calsaro.photocollageeditor.Activities;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture zooms with a two-finger pinch, from its shown size up to four times.
 * One-finger touches go to the ImageView, so taps and long presses reach their listeners.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    /**
     * The total zoom relative to the picture as first shown; it always stays between 1 and
     * MAX_ZOOM.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom and then divides by the current zoom to get the step. For
                // example, at zoom 3.5 a scale factor of 1.5 aims at 5.25, which is clamped to 4,
                // so the step is 4 / 3.5, about 1.14.
                float factor = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM)) / zoom;
                zoom *= factor;
                // The first pinch starts from the matrix that the scale type has drawn with.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Switching to MATRIX keeps the scale type from refitting the picture and undoing
                // the zoom.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // With two or more fingers down, or during a pinch, the ImageView gets a cancel, which
        // drops a pending tap or long press started by the first finger. Returning true keeps the
        // rest of the gesture coming to this view.
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            cancelLongPress();
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
