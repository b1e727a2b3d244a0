package com.calsaro.photocollageeditor.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.calsaro.photocollageeditor.DragShadowView;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.TestPhotos;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageEditingActivityTest {

    private CollageEditingActivity collage;

    private Fragment shown() {
        return collage.getFragmentManager().findFragmentById(R.id.fl_Collage);
    }

    private ImageView slot(int k) {
        return (ImageView) shown().getView().findViewById(
                collage.getResources().getIdentifier("iv_Image" + k, "id", collage.getPackageName()));
    }

    /** Waits for Picasso to put each photo into its slot, then checks slot k shows photo k. */
    private void assertSlotsShow(Uri[] photos) throws InterruptedException {
        for (int k = 1; k <= photos.length; k++) {
            int expected = TestPhotos.COLORS[k - 1];
            int shown = 0;
            for (int tries = 0; tries < 300 && !sameColor(expected, shown); tries++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                shown = centerColor(slot(k).getDrawable());
                Thread.sleep(10);
            }
            assertTrue("slot " + k + " shows " + Integer.toHexString(shown), sameColor(expected, shown));
            assertEquals(photos[k - 1], slot(k).getTag());
        }
    }

    private static int centerColor(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean sameColor(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8 && Color.alpha(b) == 255;
    }

    private void open(Uri[] photos, int layout) {
        ImagePickerActivity.selectedImageUris = new ArrayList<>(Arrays.asList(photos));
        collage = Robolectric.buildActivity(CollageEditingActivity.class).setup().get();
        collage.showLayout(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses from, which starts a drag, and drops it on to. */
    private void dragAndDrop(View from, View to) {
        DragShadowView.localState = null;
        assertTrue(from.performLongClick());
        to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setLocalState(DragShadowView.localState).build());
    }

    @Test
    public void doneWithTwoPickedPhotosShowsTheFirstTwoPhotoLayout() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        ImagePickerActivity.selectedImageUris.addAll(Arrays.asList(photos));
        picker.findViewById(R.id.btn_done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        collage = Robolectric.buildActivity(CollageEditingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(CollageEditingActivity.COLLAGE_LAYOUTS[2][0], shown().getClass());
        assertSlotsShow(photos);
    }

    /**
     * Each layout of the table, for each count: the slots show the photos, a tap on a slot goes
     * through the photo editor and back, and a drag swaps two slots.
     */
    @Test
    public void everyLayoutEditsAndSwapsItsSlots() throws Exception {
        for (int count = 2; count < CollageEditingActivity.COLLAGE_LAYOUTS.length; count++) {
            for (int layout = 1; layout <= CollageEditingActivity.COLLAGE_LAYOUTS[count].length; layout++) {
                Uri[] photos = TestPhotos.write(count);
                open(photos, layout);
                String where = "layout " + count + "_" + layout;
                assertSame(where, CollageEditingActivity.COLLAGE_LAYOUTS[count][layout - 1], shown().getClass());
                assertSlotsShow(photos);

                for (int k = 1; k <= count; k++) {
                    slot(k).performClick();
                    assertEquals(where, "img" + k, CollageEditingActivity.selectedImageKey);
                    assertEquals(where, photos[k - 1], CollageEditingActivity.selectedImageUri);
                    ShadowActivity.IntentForResult editing = shadowOf(collage).getNextStartedActivityForResult();
                    assertEquals(where, ImageEditingActivity.class.getName(), editing.intent.getComponent().getClassName());
                    assertEquals(20, editing.requestCode);

                    Uri edited = closeEditor(editing.intent);
                    shadowOf(collage).receiveResult(editing.intent, Activity.RESULT_OK, new Intent());
                    assertEquals(where, edited, slot(k).getTag());
                    assertEquals(where, edited, ImagePickerActivity.selectedImageUris.get(k - 1));
                    assertTrue(where, slot(k).getDrawable() != null);
                    photos[k - 1] = edited;
                }

                slot(1).performClick();
                ShadowActivity.IntentForResult editing = shadowOf(collage).getNextStartedActivityForResult();
                ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editing.intent).setup().get();
                editor.onBackPressed();
                shadowOf(collage).receiveResult(editing.intent, shadowOf(editor).getResultCode(), null);
                assertEquals(where, photos[0], slot(1).getTag());
                assertFalse(CollageEditingActivity.isImageEdited);

                Drawable first = slot(1).getDrawable(), second = slot(2).getDrawable();
                dragAndDrop(slot(1), slot(2));
                assertEquals(where, photos[1], slot(1).getTag());
                assertEquals(where, photos[0], slot(2).getTag());
                assertSame(where, second, slot(1).getDrawable());
                assertSame(where, first, slot(2).getDrawable());
            }
        }
    }

    /**
     * Runs the photo editor that a slot started and presses Close; checks that the saved JPEG is
     * the opaque area of the editor's frame, and returns its Uri.
     */
    private static Uri closeEditor(Intent intent) {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        View frame = editor.findViewById(R.id.fl_Main_Edit);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new android.graphics.Canvas(shown));
        int left = shown.getWidth(), right = -1, top = shown.getHeight(), bottom = -1;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                if (shown.getPixel(x, y) != Color.TRANSPARENT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }

        editor.findViewById(R.id.ll_Close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(CollageEditingActivity.isImageEdited);
        Uri saved = CollageEditingActivity.selectedImageUri;
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.toString(), size);
        assertTrue(new File(saved.toString()).getName().endsWith(".jpeg"));
        assertEquals(right - left + 1, size.outWidth);
        assertEquals(bottom - top + 1, size.outHeight);
        assertNotEquals(0, size.outWidth);
        return saved;
    }
}
