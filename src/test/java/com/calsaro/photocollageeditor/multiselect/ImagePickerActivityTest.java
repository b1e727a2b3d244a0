package com.calsaro.photocollageeditor.multiselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calsaro.photocollageeditor.Activities.CollageEditingActivity;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    private ImagePickerActivity picker;

    /** The RecyclerView with the id, laid out at 480 by height so that its items are bound. */
    private RecyclerView laidOut(int id, int height) {
        RecyclerView list = (RecyclerView) picker.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    private RecyclerView gallery() {
        return laidOut(R.id.rv_gallery, 2000);
    }

    /** Taps the grid tile at position (0 is the camera). */
    private void tapTile(int position) {
        gallery().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private RecyclerView strip() {
        return laidOut(R.id.rv_selected, 200);
    }

    @Test
    public void gridListsTheFolderPhotosAndOnePhotoIsNotEnough() throws Exception {
        Uri[] photos = TestPhotos.write(3);
        new File(TestPhotos.folder(), "notes.txt").createNewFile();
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();

        RecyclerView gallery = gallery();
        assertEquals(4, gallery.getAdapter().getItemCount());
        for (int i = 0; i < photos.length; i++) {
            assertEquals(photos[i].toString(), gallery.findViewHolderForAdapterPosition(i + 1).itemView.getContentDescription());
        }
        assertEquals(picker.getString(R.string.toolbar_title), picker.getTitle().toString());

        tapTile(2);
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals(picker.getString(R.string.select_photo_count), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void cameraTileAddsTheReturnedPictureAsSelectedPhoto() {
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();

        tapTile(0);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        assertEquals(1, ImagePickerActivity.selectedImageUris.size());
        File saved = new File(ImagePickerActivity.selectedImageUris.get(0).toString());
        assertTrue(saved.isFile());
        assertEquals(TestPhotos.folder(), saved.getParentFile());
        assertEquals(2, gallery().getAdapter().getItemCount());
        assertEquals(1, strip().getAdapter().getItemCount());
    }

    @Test
    public void stripCloseButtonAndSecondTapUnselect() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();

        tapTile(1);
        tapTile(2);
        assertEquals(Arrays.asList(photos), ImagePickerActivity.selectedImageUris);

        strip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        assertEquals(Arrays.asList(photos[1]), ImagePickerActivity.selectedImageUris);
        assertEquals(1, strip().getAdapter().getItemCount());

        tapTile(2);
        assertTrue(ImagePickerActivity.selectedImageUris.isEmpty());
        assertEquals(0, strip().getAdapter().getItemCount());
    }

    @Test
    public void doneWithTwoPhotosOpensTheCollageScreen() throws Exception {
        Uri[] photos = TestPhotos.write(2);
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();

        tapTile(1);
        tapTile(2);
        picker.findViewById(R.id.btn_done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageEditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photos[0].toString(), ImagePickerActivity.selectedImageUris.get(0).toString());
        assertEquals(photos[1].toString(), ImagePickerActivity.selectedImageUris.get(1).toString());
    }
}
