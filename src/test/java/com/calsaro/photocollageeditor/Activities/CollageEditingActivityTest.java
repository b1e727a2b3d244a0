/*
 * Robolectric tests for the collage screen. Most cases put test photos into the picker's static
 * list, build CollageEditingActivity, show a layout and then drive it through its buttons or
 * through the CollageOperations interface of the fragment in fl_Collage. A slot is found by the
 * resource name iv_Image1 to iv_ImageN. Its tag holds the Uri it shows, and its drawable is
 * matched by its centre pixel against TestPhotos.COLORS. Images load off the main thread, so
 * checks poll the main looper until they appear. Both activities keep state in statics such as
 * backgroundResId, selectedImageUri, selectedImageKey and isImageEdited, and each case sets what
 * it needs before building.
 */
package com.calsaro.photocollageeditor.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsaro.photocollageeditor.DragShadowView;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.TestPhotos;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageEditingActivityTest {

    /**
     * Kept so a case can recreate the same activity, as it would be on a configuration change.
     */
    private ActivityController<CollageEditingActivity> controller;
    private CollageEditingActivity collage;

    /**
     * Looked up on every call because showLayout and recreate replace the fragment in fl_Collage.
     */
    private Fragment shown() {
        return collage.getFragmentManager().findFragmentById(R.id.fl_Collage);
    }

    /**
     * getIdentifier returns 0 for a name the layout lacks, so a missing iv_Image view fails at the
     * first use of this slot.
     */
    private ImageView slot(int k) {
        return (ImageView) shown().getView().findViewById(
                collage.getResources().getIdentifier("iv_Image" + k, "id", collage.getPackageName()));
    }

    /** Waits for Picasso to put each photo into its slot, then checks slot k shows photo k. */
    private void assertSlotsShow(Uri[] photos) throws InterruptedException {
        for (int k = 1; k <= photos.length; k++) {
            int expected = TestPhotos.COLORS[k - 1];
            int shown = 0;
            // At most 300 tries. Each one moves the main looper's clock 250 ms and sleeps 10 ms of
            // real time so background loads can post their results. shown starts at 0, whose alpha
            // is 0, so the loop always reads the slot at least once.
            for (int tries = 0; tries < 300 && !sameColor(expected, shown); tries++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                shown = centerColor(slot(k).getDrawable());
                Thread.sleep(10);
            }
            assertTrue("slot " + k + " shows " + Integer.toHexString(shown), sameColor(expected, shown));
            // Once the colour matches, the tag must also name the same Uri, so slot k is known to
            // hold photo k and not just a photo of the same colour.
            assertEquals(photos[k - 1], slot(k).getTag());
        }
    }

    private static int centerColor(Drawable drawable) {
        // A placeholder or a null drawable reads as 0, which never passes sameColor because its
        // alpha is not 255.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean sameColor(int a, int b) {
        // Each channel must be within 7 and b must be fully opaque; a's alpha is not checked.
        // Example: a 0xFF102030 and b 0xFF172030 differ by 7 in red and match, while a difference
        // of 8 would fail.
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8 && Color.alpha(b) == 255;
    }

    private void open(Uri[] photos, int layout) {
        // Both statics are set before the build so the new activity starts with exactly these
        // photos and this background.
        ImagePickerActivity.selectedImageUris = new ArrayList<>(Arrays.asList(photos));
        CollageEditingActivity.backgroundResId = R.drawable.collage_background;
        controller = Robolectric.buildActivity(CollageEditingActivity.class).setup();
        collage = controller.get();
        // Layout numbers start at 1: layout n is COLLAGE_LAYOUTS[count][n - 1], as the loop in
        // everyLayoutEditsAndSwapsItsSlots checks.
        collage.showLayout(layout);
        // Lets the fragment change queued by showLayout run before the slots are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View container() {
        return shown().getView().findViewById(R.id.fl_Container_Fragment);
    }

    private int background() {
        return centerColor(((ImageView) shown().getView().findViewById(R.id.iv_Background)).getDrawable());
    }

    private int patternColor(int pattern) {
        // The top-left pixel of the decoded pattern is the colour expected at the centre of
        // iv_Background.
        return BitmapFactory.decodeResource(collage.getResources(), pattern).getPixel(0, 0);
    }

    /**
     * Checks each slot's margins, rotation and, unless it is -1, its outline's corner radius. A
     * slot in a LinearLayout turns by the angle, in most layouts with a margin of its size; one
     * that fills the frame behind the others keeps the spacing.
     */
    private void assertSlotsLaidOut(String where, int count, int spacing, float angle, float radius) {
        for (int k = 1; k <= count; k++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slot(k).getLayoutParams();
            // Only a slot whose parent is a LinearLayout is expected to turn; any other slot must
            // keep rotation 0.
            boolean turns = params instanceof LinearLayout.LayoutParams;
            // A turning slot with a non-zero angle may carry |angle| as its margin instead of the
            // spacing, and either is accepted. Example with spacing 6 and angle -7: a LinearLayout
            // slot whose leftMargin is 7 is checked against 7, one whose leftMargin is 6 against
            // 6.
            int margin = turns && angle != 0 && params.leftMargin != spacing ? (int) Math.abs(angle) : spacing;
            assertEquals(where + " slot " + k, margin, params.leftMargin);
            assertEquals(where + " slot " + k, margin, params.bottomMargin);
            assertEquals(where + " slot " + k, turns ? angle : 0, slot(k).getRotation(), 0f);
            assertTrue(where + " slot " + k, slot(k).getClipToOutline());
            // A radius of -1 skips the corner check, for slots whose background is not yet a
            // GradientDrawable.
            if (radius != -1) {
                assertEquals(where + " slot " + k, radius, ((GradientDrawable) slot(k).getBackground()).getCornerRadius(), 0f);
            }
        }
    }

    private List<Uri> shownPhotos(int count) {
        List<Uri> shown = new ArrayList<>();
        for (int k = 1; k <= count; k++) {
            shown.add((Uri) slot(k).getTag());
        }
        return shown;
    }

    /** Long-presses from, which starts a drag, and drops it on to. */
    private void dragAndDrop(View from, View to) {
        // Clearing the static first means a drop can only carry state that this long-press stored,
        // never state left from an earlier drag.
        DragShadowView.localState = null;
        assertTrue(from.performLongClick());
        // The drop goes straight to the target with the stored local state, which is how the
        // target learns which slot was dragged.
        to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setLocalState(DragShadowView.localState).build());
    }

    @Test
    public void doneWithTwoPickedPhotosShowsTheFirstTwoPhotoLayout() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Added after setup because the picker's onCreate replaces the static list with an empty
        // one.
        ImagePickerActivity.selectedImageUris.addAll(Arrays.asList(photos));
        picker.findViewById(R.id.btn_done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        collage = Robolectric.buildActivity(CollageEditingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Row 2 of COLLAGE_LAYOUTS holds the layouts for two photos, and its first entry is the
        // one shown when no layout has been chosen.
        assertSame(CollageEditingActivity.COLLAGE_LAYOUTS[2][0], shown().getClass());
        assertSlotsShow(photos);
    }

    /**
     * Each layout of the table, for each count: the slots show the photos, drags swap the slots,
     * and a tap on a slot goes through the photo editor and back.
     */
    @Test
    public void everyLayoutEditsAndSwapsItsSlots() throws Exception {
        // The outer index is the photo count, so rows 0 and 1 of COLLAGE_LAYOUTS are never opened
        // here.
        for (int count = 2; count < CollageEditingActivity.COLLAGE_LAYOUTS.length; count++) {
            for (int layout = 1; layout <= CollageEditingActivity.COLLAGE_LAYOUTS[count].length; layout++) {
                // New photo files for each layout, so edits from an earlier round cannot show
                // through.
                Uri[] photos = TestPhotos.write(count);
                open(photos, layout);
                String where = "layout " + count + "_" + layout;
                assertSame(where, CollageEditingActivity.COLLAGE_LAYOUTS[count][layout - 1], shown().getClass());
                assertSlotsShow(photos);

                Drawable first = slot(1).getDrawable(), second = slot(2).getDrawable();
                dragAndDrop(slot(1), slot(2));
                assertEquals(where, photos[1], slot(1).getTag());
                assertEquals(where, photos[0], slot(2).getTag());
                // assertSame proves that the drop moves the loaded Drawable objects between slots
                // rather than loading the photos again.
                assertSame(where, second, slot(1).getDrawable());
                assertSame(where, first, slot(2).getDrawable());
                // Each drop swaps slots k and k + 1, which moves the photo in slot 2 to the end.
                // With 3 photos the tags go from [p1, p0, p2] to [p1, p2, p0].
                for (int k = 2; k < count; k++) {
                    dragAndDrop(slot(k), slot(k + 1));
                }
                // A drop swaps the picked list's entries too, or leaves the list for an edit to
                // find its photo in.
                assertTrue(where, shownPhotos(count).equals(ImagePickerActivity.selectedImageUris)
                        || Arrays.asList(photos).equals(ImagePickerActivity.selectedImageUris));

                for (int k = 1; k <= count; k++) {
                    Uri photo = (Uri) slot(k).getTag();
                    slot(k).performClick();
                    // A tap records which slot is being edited, as "img" plus its number, and that
                    // slot's Uri, both in statics of the collage activity.
                    assertEquals(where, "img" + k, CollageEditingActivity.selectedImageKey);
                    assertEquals(where, photo, CollageEditingActivity.selectedImageUri);
                    ShadowActivity.IntentForResult editing = shadowOf(collage).getNextStartedActivityForResult();
                    assertEquals(where, ImageEditingActivity.class.getName(), editing.intent.getComponent().getClassName());
                    assertEquals(20, editing.requestCode);

                    // Runs the editor, which saves an edited JPEG and puts its Uri into
                    // CollageEditingActivity.selectedImageUri.
                    Uri edited = closeEditor(editing.intent);
                    // The result Intent is empty, so the collage has to take the new photo from
                    // the static Uri that the editor set.
                    shadowOf(collage).receiveResult(editing.intent, Activity.RESULT_OK, new Intent());
                    assertEquals(where, edited, slot(k).getTag());
                    assertTrue(where, slot(k).getDrawable() != null);
                    // The picked list holds just the photos that the slots show.
                    List<Uri> picked = new ArrayList<>(ImagePickerActivity.selectedImageUris);
                    List<Uri> shown = shownPhotos(count);
                    // Sorting makes the check ignore order, because a drop may or may not reorder
                    // the picked list; the two lists must still hold the same Uris the same number
                    // of times.
                    Collections.sort(picked);
                    Collections.sort(shown);
                    assertEquals(where + " slot " + k, shown, picked);
                }

                Uri kept = (Uri) slot(1).getTag();
                slot(1).performClick();
                ShadowActivity.IntentForResult editing = shadowOf(collage).getNextStartedActivityForResult();
                ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editing.intent).setup().get();
                // Back in the editor must leave the slot's photo unchanged and leave isImageEdited
                // false, whatever result code the editor sets.
                editor.onBackPressed();
                shadowOf(collage).receiveResult(editing.intent, shadowOf(editor).getResultCode(), null);
                assertEquals(where, kept, slot(1).getTag());
                assertFalse(CollageEditingActivity.isImageEdited);

                // Every layout fragment is expected to implement CollageOperations, so the same
                // calls are made on each one.
                CollageOperations operations = (CollageOperations) shown();
                operations.setBackgroundImage(R.drawable.pattern3);
                assertEquals(where, patternColor(R.drawable.pattern3), background());
                operations.setContainerMargin(41);
                // A container margin of 41 must give 20 on each side, and a border of 40 in the
                // seek-bar test also gives 20, which fits halving with the remainder dropped.
                assertEquals(where, 20, ((ViewGroup.MarginLayoutParams) container().getLayoutParams()).rightMargin);
                operations.setImageMargins(12);
                // setImageMargins(12) must give a spacing of 6 at every slot; no rotation or
                // corner check has been asked for yet.
                assertSlotsLaidOut(where, count, 6, 0, -1);
                operations.setImageRotation(-7);
                // At -7 degrees, turning slots may take 7 as their margin while the others keep 6;
                // the corner radius is still unchecked.
                assertSlotsLaidOut(where, count, 6, -7, -1);
                operations.setCornerRadius(15);
                assertSlotsLaidOut(where, count, 6, -7, 15);
            }
        }
    }

    @Test
    public void layoutListSwitchesTheCollageAndTheEditedPhotosFollow() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        open(photos, 1);
        slot(2).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(collage).getNextStartedActivityForResult();
        Uri edited = closeEditor(editing.intent);
        shadowOf(collage).receiveResult(editing.intent, Activity.RESULT_OK, new Intent());

        collage.findViewById(R.id.btn_Layout).performClick();
        ListView layouts = (ListView) collage.findViewById(R.id.lv_Layouts);
        assertEquals(View.VISIBLE, layouts.getVisibility());
        assertEquals(CollageEditingActivity.COLLAGE_LAYOUTS[2].length, layouts.getAdapter().getCount());
        // Item labels count from 1, so the entry at position 3 reads "Layout 4" and stands for
        // COLLAGE_LAYOUTS[2][3].
        assertEquals("Layout 4", layouts.getAdapter().getItem(3));
        layouts.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(CollageEditingActivity.COLLAGE_LAYOUTS[2][3], shown().getClass());
        assertEquals(photos[0], slot(1).getTag());
        // The photo edited in slot 2 of the old layout must reappear in slot 2 of the new one, not
        // the file that was first picked.
        assertEquals(edited, slot(2).getTag());
        collage.findViewById(R.id.btn_Layout).performClick();
        // The Layout button toggles the list: the second tap hides it with GONE.
        assertEquals(View.GONE, layouts.getVisibility());

        // A configuration change keeps the chosen layout.
        collage = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(CollageEditingActivity.COLLAGE_LAYOUTS[2][3], shown().getClass());
        assertEquals(edited, slot(2).getTag());
    }

    @Test
    public void patternTapSetsTheBackgroundAndTheNextLayoutKeepsIt() throws Exception {
        open(TestPhotos.write(2), 1);
        // Before any tap, the background is the pattern that open put into the static
        // backgroundResId.
        assertEquals(patternColor(R.drawable.collage_background), background());

        collage.findViewById(R.id.btn_Background).performClick();
        GridView patterns = (GridView) collage.findViewById(R.id.gv_Patterns);
        assertEquals(View.VISIBLE, patterns.getVisibility());
        patterns.performItemClick(null, 4, 4);
        // A tap on pattern i stores PATTERNS[i] in the static backgroundResId, which the next
        // layout shows too.
        assertEquals(CollageEditingActivity.PATTERNS[4], CollageEditingActivity.backgroundResId);
        assertEquals(patternColor(CollageEditingActivity.PATTERNS[4]), background());

        collage.showLayout(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(patternColor(CollageEditingActivity.PATTERNS[4]), background());
    }

    @Test
    public void seekBarsSetBorderSpacingRotationAndCorners() throws Exception {
        open(TestPhotos.write(2), 3);
        int[] tools = {R.id.btn_Border, R.id.btn_Spacing, R.id.btn_Rotation, R.id.btn_Corners};
        int[] bars = {R.id.sb_Border, R.id.sb_Spacing, R.id.sb_Rotation, R.id.sb_Corners};
        // Each tool button must show its own bar and set every other bar to GONE.
        for (int i = 0; i < tools.length; i++) {
            collage.findViewById(tools[i]).performClick();
            for (int bar : bars) {
                assertEquals(bar == bars[i] ? View.VISIBLE : View.GONE, collage.findViewById(bar).getVisibility());
            }
        }

        ((SeekBar) collage.findViewById(R.id.sb_Border)).setProgress(40);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) container().getLayoutParams()).topMargin);
        ((SeekBar) collage.findViewById(R.id.sb_Spacing)).setProgress(10);
        // A spacing progress of 10 must give margins of 5 with no turn and a corner radius of 0.
        assertSlotsLaidOut("spacing", 2, 5, 0, 0);
        SeekBar rotation = (SeekBar) collage.findViewById(R.id.sb_Rotation);
        rotation.setProgress(20);
        // A rotation progress of 20 must turn the slots by -10 degrees and the bar's maximum by
        // +30, so the bar runs from a left turn to a right turn.
        assertSlotsLaidOut("rotation left", 2, 5, -10, 0);
        rotation.setProgress(rotation.getMax());
        assertSlotsLaidOut("rotation right", 2, 5, 30, 0);
        ((SeekBar) collage.findViewById(R.id.sb_Corners)).setProgress(24);
        // The corner bar's progress becomes the radius directly, so 24 gives 24, and the earlier
        // spacing and rotation stay in place.
        assertSlotsLaidOut("corners", 2, 5, 30, 24);
    }

    @Test
    public void typedTextShowsOverTheCollageInThePickedFont() throws Exception {
        open(TestPhotos.write(2), 1);
        collage.findViewById(R.id.btn_Text).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.ll_Text).getVisibility());
        ((EditText) collage.findViewById(R.id.et_Text)).setText("Summer");
        TextView text = (TextView) collage.findViewById(R.id.tv_CollageText);
        assertEquals("Summer", text.getText().toString());

        ListView fonts = (ListView) collage.findViewById(R.id.lv_Fonts);
        java.util.List<String> files = Arrays.asList(collage.getAssets().list("fonts"));
        // The font list holds one entry for each file in the fonts asset folder.
        assertEquals(files.size(), fonts.getAdapter().getCount());
        int mono = files.indexOf("DejaVuSansMono-Bold.ttf");
        // The narrow "iiii" is measured because a monospace font widens it, so a change of
        // typeface shows up as a change of width.
        float before = text.getPaint().measureText("iiii");
        fonts.performItemClick(null, mono, mono);

        Paint expected = new Paint();
        expected.setTextSize(text.getTextSize());
        expected.setTypeface(Typeface.createFromAsset(collage.getAssets(), "fonts/DejaVuSansMono-Bold.ttf"));
        // A reference Paint with the same size and the asset typeface must measure the same width,
        // so the picked font really is applied.
        assertEquals(expected.measureText("iiii"), text.getPaint().measureText("iiii"), 0.01f);
        assertNotEquals(before, text.getPaint().measureText("iiii"), 0.01f);
    }

    @Test
    public void saveWritesTheCollageAsItShowsAndNamesTheFile() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        open(photos, 1);
        assertSlotsShow(photos);
        ((CollageOperations) shown()).setContainerMargin(40);
        // Lets the layout pass run and Picasso's fade-in end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        collage.findViewById(R.id.btn_Save).performClick();
        // The collage is expected in "Photo Collage/Collage Images" under external storage, as the
        // only file there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Collage/Collage Images").listFiles();
        assertEquals(1, saved.length);
        assertEquals(collage.getString(R.string.collage_saved, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // The first broadcast must ask the media scanner to scan the saved file's Uri.
        Intent scan = shadowOf(collage.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        View frame = collage.findViewById(R.id.fl_CollageFrame);
        // The JPEG must be the size of fl_CollageFrame, so the saved image is the frame as it
        // shows on screen.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertTrue(sameColor(patternColor(R.drawable.collage_background), jpeg.getPixel(5, 5)));
        // In layout 1 of two photos, photo 1 is expected at the centre of the upper half and photo
        // 2 at the centre of the lower half.
        assertTrue(sameColor(TestPhotos.COLORS[0], jpeg.getPixel(w / 2, h / 4)));
        assertTrue(sameColor(TestPhotos.COLORS[1], jpeg.getPixel(w / 2, 3 * h / 4)));
    }

    /**
     * Runs the photo editor that a slot started and presses Close; checks that the saved JPEG is
     * the opaque area of the editor's frame, and returns its Uri.
     */
    private static Uri closeEditor(Intent intent) {
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        View frame = editor.findViewById(R.id.fl_Main_Edit);
        // Draws the editor's frame as it shows, so its transparent margins can be measured.
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new android.graphics.Canvas(shown));
        // The bounds start inverted so that the first opaque pixel sets them. If no pixel is
        // opaque, right stays -1 and the width check below expects 0, which the assertNotEquals
        // rejects. Example: opaque columns 10 to 49 give a width of 40.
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
        // Reads only the JPEG's width and height, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.toString(), size);
        assertTrue(new File(saved.toString()).getName().endsWith(".jpeg"));
        assertEquals(right - left + 1, size.outWidth);
        assertEquals(bottom - top + 1, size.outHeight);
        assertNotEquals(0, size.outWidth);
        return saved;
    }
}
