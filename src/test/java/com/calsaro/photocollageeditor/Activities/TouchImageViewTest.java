package com.calsaro.photocollageeditor.Activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static MotionEvent twoFingers(int action, float x0, float x1, long time) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void pinchZoomsThePictureUpToFourTimesAndATapStillClicks() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // Attached, so that a click which a touch posts runs when the looper idles.
        Robolectric.setupActivity(Activity.class).setContentView(view);
        view.layout(0, 0, 1000, 1000);
        float before = scale(view);

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 10));
        for (int step = 1; step <= 20; step++) {
            view.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 400 - 30 * step, 600 + 30 * step, 10 + 20 * step));
        }
        assertEquals(4 * before, scale(view), 0.01f);
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -200, 1200, 500));
        view.onTouchEvent(MotionEvent.obtain(0, 510, MotionEvent.ACTION_UP, -200, 50, 0));
        assertEquals(0, clicks[0]);

        // A pinch whose first finger lifts inside the view is no tap either.
        view.onTouchEvent(MotionEvent.obtain(600, 600, MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 610));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 650));
        view.onTouchEvent(MotionEvent.obtain(600, 660, MotionEvent.ACTION_UP, 400, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, clicks[0]);

        assertTrue(view.performClick());
        assertEquals(1, clicks[0]);
    }
}
