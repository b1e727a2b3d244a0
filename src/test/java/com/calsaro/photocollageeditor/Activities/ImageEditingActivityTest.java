/*
 * Robolectric tests for the photo editor screen. Before each test, a 40 by 20 PNG with a red left
 * half and a blue right half is written to the TestPhotos folder, and its plain-path Uri goes into
 * CollageEditingActivity's static selectedImageUri, which the editor opens. Tests click the tool
 * buttons and move the seek bars. They then read the rotation, the ColorMatrixColorFilter and the
 * bitmap of iv_SelectedImage, as well as the effect overlay and the visibility of the panels. The
 * worked numbers in the bar tests fix how a bar's progress maps to the filter and to its label.
 */
package com.calsaro.photocollageeditor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    private ImageEditingActivity editor;
    private Bitmap original;
    private ImageView photo;

    /** Opens the editor on a photo whose left half is red and right half blue. */
    @Before
    public void openEditor() throws Exception {
        original = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        // Columns 0 to 19 stay red and columns 20 to 39 turn blue, so column 19 is the last red
        // column, next to the edge.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                original.setPixel(x, y, Color.BLUE);
            }
        }
        TestPhotos.folder().mkdirs();
        File file = new File(TestPhotos.folder(), "halves.png");
        FileOutputStream out = new FileOutputStream(file);
        original.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The editor opens whatever this static holds, so it must be set before the build.
        CollageEditingActivity.selectedImageUri = Uri.parse(file.getAbsolutePath());
        editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        photo = (ImageView) editor.findViewById(R.id.iv_SelectedImage);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private Bitmap shownBitmap() {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    private float[] colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
        // The 4 by 5 matrix in row order: index 0 scales red, and indices 4, 9 and 14 add offsets
        // to red, green and blue.
        return matrix.getArray();
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    @Test
    public void rotateStepsAQuarterTurnAndFlipToggles() {
        // Four rotations give 90, 180, 270 and 360 degrees, with no wrap to 0 at a full turn. Only
        // the fifth rotation starts again at 90.
        for (int angle = 90; angle <= 360; angle += 90) {
            click(R.id.ll_Rotate);
            assertEquals(angle, photo.getRotation(), 0f);
        }
        click(R.id.ll_Rotate);
        assertEquals(90, photo.getRotation(), 0f);

        click(R.id.ll_Flip);
        // Each flip adds 180 degrees to rotationY, so two flips reach 360 rather than going back
        // to 0.
        assertEquals(180, photo.getRotationY(), 0f);
        click(R.id.ll_Flip);
        assertEquals(360, photo.getRotationY(), 0f);
    }

    @Test
    public void effectShowsItsOverlayAtTheBarsOpacityAndTheFirstItemClearsIt() {
        assertEquals(View.GONE, visibility(R.id.hlv_effect));
        click(R.id.ll_Effect);
        assertEquals(View.VISIBLE, visibility(R.id.hlv_effect));
        assertEquals(View.VISIBLE, visibility(R.id.sb_effectOpacity));

        HorizontalListView effects = (HorizontalListView) editor.findViewById(R.id.hlv_effect);
        // Item 0 clears the effect and the other 20 items each set an overlay; item 3 must show
        // drawable e3.
        assertEquals(21, effects.getChildCount());
        effects.getChildAt(3).performClick();
        ImageView overlay = (ImageView) editor.findViewById(R.id.img_Effects);
        Bitmap e3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.e3);
        assertEquals(e3.getPixel(1, 1), ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(1, 1));

        ((SeekBar) editor.findViewById(R.id.sb_effectOpacity)).setProgress(50);
        // An opacity progress of 50 must give the overlay an image alpha of 100.
        assertEquals(100, overlay.getImageAlpha());

        effects.getChildAt(0).performClick();
        assertNull(overlay.getDrawable());

        click(R.id.ll_Effect);
        // A second tap hides the effect list with INVISIBLE rather than GONE, while the opacity
        // bar goes GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.hlv_effect));
        assertEquals(View.GONE, visibility(R.id.sb_effectOpacity));
    }

    @Test
    public void blurBarBlursTheOriginalAndFactorOneLeavesIt() {
        click(R.id.ll_Blur);
        assertEquals(View.VISIBLE, visibility(R.id.ll_Blur_Opacity));
        SeekBar blur = (SeekBar) editor.findViewById(R.id.sb_bluring);

        blur.setProgress(20);
        Bitmap blurred = shownBitmap();
        assertFalse(blurred.sameAs(original));
        // At a progress of 20, column 19, the last red one, must take in some blue, while column 0
        // at the far edge stays pure red.
        int edge = blurred.getPixel(19, 10);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        assertEquals(Color.RED, blurred.getPixel(0, 10));

        blur.setProgress(40);
        int stronger = shownBitmap().getPixel(16, 10);
        // A higher progress must carry more blue further into the red half, measured here at
        // column 16.
        assertTrue(Color.blue(stronger) > Color.blue(blurred.getPixel(16, 10)));

        blur.setProgress(3);
        // At a low progress such as 3, the shown bitmap must equal the original, as if nothing
        // were blurred.
        assertTrue(shownBitmap().sameAs(original));
    }

    @Test
    public void colourAndBrightnessBarsSetTheFilterAndTheirLabels() {
        TextView colorLabel = (TextView) editor.findViewById(R.id.tv_color);
        TextView brightnessLabel = (TextView) editor.findViewById(R.id.tv_brightness);
        SeekBar colour = (SeekBar) editor.findViewById(R.id.seek_color);
        SeekBar brightness = (SeekBar) editor.findViewById(R.id.seek_brightness);
        assertEquals(510, colour.getMax());
        assertEquals(380, brightness.getMax());

        colour.setProgress(510);
        // The colour bar's red scale fits progress / 255 and its label fits (progress - 255) * 50
        // / 255. So 510 gives 2 and "50", and 102 gives 0.4 and "-30".
        assertEquals(2f, colorMatrix()[0], 0.001f);
        assertEquals("50", colorLabel.getText().toString());
        colour.setProgress(102);
        assertEquals(0.4f, colorMatrix()[0], 0.001f);
        assertEquals("-30", colorLabel.getText().toString());

        brightness.setProgress(380);
        // The brightness offset fits progress - 190 and its label fits (progress - 190) * 50 /
        // 190. So 380 gives 190 and "50", 190 gives 0 and "0", and 0 gives -190 and "-50".
        assertEquals(190f, colorMatrix()[4], 0.001f);
        assertEquals("50", brightnessLabel.getText().toString());
        brightness.setProgress(190);
        assertEquals(0f, colorMatrix()[4], 0.001f);
        assertEquals(0f, colorMatrix()[14], 0.001f);
        assertEquals("0", brightnessLabel.getText().toString());
        brightness.setProgress(0);
        assertEquals(-190f, colorMatrix()[9], 0.001f);
        assertEquals("-50", brightnessLabel.getText().toString());
        // Each bar keeps the other's adjustment.
        assertEquals(0.4f, colorMatrix()[0], 0.001f);
    }

    @Test
    public void photoButtonShowsThePhotoPickedFromTheGallery() throws Exception {
        click(R.id.ll_Choose_Photo);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Of the two photos written, the second is the one picked, so it differs from what the
        // editor opened.
        File other = new File(TestPhotos.write(2)[1].toString());
        // Robolectric's content resolver opens only the streams that a test registers.
        shadowOf(editor.getContentResolver()).registerInputStream(Uri.fromFile(other), new FileInputStream(other));
        // The pick arrives as a file Uri in the result's data, which the editor reads through the
        // content resolver.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        int center = shownBitmap().getPixel(shownBitmap().getWidth() / 2, shownBitmap().getHeight() / 2);
        // The centre pixel must match photo 2's colour within 8 in green and in red.
        assertEquals(Color.green(TestPhotos.COLORS[1]), Color.green(center), 8);
        assertEquals(Color.red(TestPhotos.COLORS[1]), Color.red(center), 8);

        // The blur bar works on the picked photo.
        click(R.id.ll_Blur);
        ((SeekBar) editor.findViewById(R.id.sb_bluring)).setProgress(8);
        center = shownBitmap().getPixel(shownBitmap().getWidth() / 2, shownBitmap().getHeight() / 2);
        assertEquals(Color.green(TestPhotos.COLORS[1]), Color.green(center), 8);
        assertEquals(Color.red(TestPhotos.COLORS[1]), Color.red(center), 8);
    }

    @Test
    public void closeThatCannotWriteThePhotoLeavesTheSlotAsItWas() throws Exception {
        Uri photo = CollageEditingActivity.selectedImageUri;
        // A file where the folder should be makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "Photo Collage").createNewFile();

        click(R.id.ll_Close);
        // When the write fails, Close must report RESULT_CANCELED and leave both statics as they
        // were, so the collage slot keeps its photo.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertFalse(CollageEditingActivity.isImageEdited);
        assertEquals(photo, CollageEditingActivity.selectedImageUri);
    }

    @Test
    public void resetRestoresThePhotoAndHidesThePanels() {
        // Every tool is used once before Reset, so the checks below cover each kind of change.
        click(R.id.ll_Rotate);
        click(R.id.ll_Flip);
        click(R.id.ll_Effect);
        ((HorizontalListView) editor.findViewById(R.id.hlv_effect)).getChildAt(2).performClick();
        click(R.id.ll_Blur);
        ((SeekBar) editor.findViewById(R.id.sb_bluring)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.seek_color)).setProgress(400);
        ((SeekBar) editor.findViewById(R.id.seek_brightness)).setProgress(300);

        click(R.id.ll_Reset);
        assertNull(photo.getColorFilter());
        // Reset sets both rotations to 360, a full turn, and the next rotate step then gives 90,
        // as checked below.
        assertEquals(360, photo.getRotation(), 0f);
        assertEquals(360, photo.getRotationY(), 0f);
        assertNull(((ImageView) editor.findViewById(R.id.img_Effects)).getDrawable());
        // The blur is undone: the shown bitmap must equal the original again.
        assertTrue(shownBitmap().sameAs(original));
        assertEquals(View.INVISIBLE, visibility(R.id.hlv_effect));
        // Reset hides every panel with GONE, while the effect list is set to INVISIBLE.
        for (int panel : new int[]{R.id.sb_effectOpacity, R.id.ll_Contrast_Seek, R.id.ll_Blur_Opacity, R.id.ll_Brightness}) {
            assertEquals(View.GONE, visibility(panel));
        }
        click(R.id.ll_Rotate);
        assertEquals(90, photo.getRotation(), 0f);
        // The colour bar's adjustment is gone from the filter that the brightness bar sets next.
        ((SeekBar) editor.findViewById(R.id.seek_brightness)).setProgress(200);
        assertEquals(1f, colorMatrix()[0], 0.001f);
    }
}
