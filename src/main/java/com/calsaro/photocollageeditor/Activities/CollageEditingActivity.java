package com.calsaro.photocollageeditor.Activities;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.fragment.Collage23Fragment;
import com.calsaro.photocollageeditor.fragment.Collage24Fragment;
import com.calsaro.photocollageeditor.fragment.Collage25Fragment;
import com.calsaro.photocollageeditor.fragment.CollageLayoutOneFragment;
import com.calsaro.photocollageeditor.fragment.CollageLayoutTwoFragment;
import com.calsaro.photocollageeditor.fragment.CollageTwoImageFragment;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

/**
 * Collage screen. It shows the collage fragment for the number of picked photos. The static fields
 * carry the slot being edited and the background between the fragments and the photo editor.
 */
public class CollageEditingActivity extends AppCompatActivity {

    /** The slot being edited, "img1".."img9". */
    public static String selectedImageKey = "";
    /** The photo being edited; after the editor's Close, the saved file. */
    public static Uri selectedImageUri;
    /** True when the editor closed with a saved picture. */
    public static boolean isImageEdited = false;
    /** The collage background, a drawable id. */
    public static int backgroundResId = R.drawable.collage_background;

    /**
     * Collage fragment classes by photo count: COLLAGE_LAYOUTS[count][k - 1] is layout k.
     */
    static final Class<?>[][] COLLAGE_LAYOUTS = {
            {}, {},
            {CollageLayoutOneFragment.class, CollageLayoutTwoFragment.class, Collage23Fragment.class,
                    Collage24Fragment.class, Collage25Fragment.class, CollageTwoImageFragment.class},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        showLayout(1);
    }

    /**
     * Shows layout number layout (from 1) for the number of picked photos.
     */
    void showLayout(int layout) {
        Class<?>[] layouts = COLLAGE_LAYOUTS[ImagePickerActivity.selectedImageUris.size()];
        if (layout > layouts.length) {
            return;
        }
        try {
            Fragment fragment = (Fragment) layouts[layout - 1].newInstance();
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage, fragment).commit();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
