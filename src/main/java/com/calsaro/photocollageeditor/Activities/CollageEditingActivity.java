/*
 * Shows the collage fragment chosen from COLLAGE_LAYOUTS by the number of photos in
 * ImagePickerActivity.selectedImageUris, and drives it only through CollageOperations. That
 * fragment is looked up afresh in fl_Collage on every tool change. Seven tool buttons each toggle
 * one panel (a layout list, a pattern grid, four seek bars and a text box with a font list), and
 * opening one panel hides the rest. A pattern choice goes both into the static backgroundResId and
 * to the fragment shown. Save captures fl_CollageFrame as it is drawn and writes it to external
 * storage as a JPEG.
 */
package com.calsaro.photocollageeditor.Activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.adapter.FontStyleAdapter;
import com.calsaro.photocollageeditor.adapter.PatternAdapter;
import com.calsaro.photocollageeditor.collage.Collage32Fragment;
import com.calsaro.photocollageeditor.collage.Collage33Fragment;
import com.calsaro.photocollageeditor.collage.Collage36Fragment;
import com.calsaro.photocollageeditor.collage.Collage37Fragment;
import com.calsaro.photocollageeditor.collage.Collage3Fragment8;
import com.calsaro.photocollageeditor.collage.Collage3Fragment9;
import com.calsaro.photocollageeditor.collage.Collage3Layout15Fragment;
import com.calsaro.photocollageeditor.collage.Collage3Layout16Fragment;
import com.calsaro.photocollageeditor.collage.CollageFragment34;
import com.calsaro.photocollageeditor.collage.CollageFragment35;
import com.calsaro.photocollageeditor.collage.CollageLayout317Fragment;
import com.calsaro.photocollageeditor.collage.CollageLayout318Fragment;
import com.calsaro.photocollageeditor.collage.CollageThreeFragment13;
import com.calsaro.photocollageeditor.collage.CollageThreeFragment14;
import com.calsaro.photocollageeditor.collage.CollageThreeImageAltFragment;
import com.calsaro.photocollageeditor.collage.CollageThreeImageFragment;
import com.calsaro.photocollageeditor.collage.ThreeImageCollage311Fragment;
import com.calsaro.photocollageeditor.collage.ThreeImageCollage312Fragment;
import com.calsaro.photocollageeditor.collage3.Collage9Fragment2;
import com.calsaro.photocollageeditor.collage3.Collage9Fragment3;
import com.calsaro.photocollageeditor.collage3.Collage9Fragment;
import com.calsaro.photocollageeditor.collage3.CollageGridFragment;
import com.calsaro.photocollageeditor.collage3.NineCollageFragment;
import com.calsaro.photocollageeditor.collagefragments.Collage54Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage55Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage56Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage57Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5Layout13Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5Layout14Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5_10Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5_11Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5_12Fragment;
import com.calsaro.photocollageeditor.collagefragments.Collage5_1Fragment;
import com.calsaro.photocollageeditor.collagefragments.CollageFragment515;
import com.calsaro.photocollageeditor.collagefragments.CollageFragment516;
import com.calsaro.photocollageeditor.collagefragments.CollageLayout52Fragment;
import com.calsaro.photocollageeditor.collagefragments.CollageLayout53Fragment;
import com.calsaro.photocollageeditor.collagefragments.CollageLayout58Fragment;
import com.calsaro.photocollageeditor.collagefragments.CollageLayout59Fragment;
import com.calsaro.photocollageeditor.constants.AppInfo;
import com.calsaro.photocollageeditor.fragment.Collage23Fragment;
import com.calsaro.photocollageeditor.fragment.Collage24Fragment;
import com.calsaro.photocollageeditor.fragment.Collage25Fragment;
import com.calsaro.photocollageeditor.fragment.CollageLayoutOneFragment;
import com.calsaro.photocollageeditor.fragment.CollageLayoutTwoFragment;
import com.calsaro.photocollageeditor.fragment.CollageTwoImageFragment;
import com.calsaro.photocollageeditor.fragments.Collage413Fragment;
import com.calsaro.photocollageeditor.fragments.Collage414Fragment;
import com.calsaro.photocollageeditor.fragments.Collage46Fragment;
import com.calsaro.photocollageeditor.fragments.Collage47Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4By4Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4By5Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4EightFragment;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment15;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment16;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment17;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment18;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment19;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment24;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment25;
import com.calsaro.photocollageeditor.fragments.Collage4Fragment2;
import com.calsaro.photocollageeditor.fragments.Collage4Layout28Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4Layout3Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4OneFragment;
import com.calsaro.photocollageeditor.fragments.Collage4x10Fragment;
import com.calsaro.photocollageeditor.fragments.Collage4x9Fragment;
import com.calsaro.photocollageeditor.fragments.CollageFragment426;
import com.calsaro.photocollageeditor.fragments.CollageFragment427;
import com.calsaro.photocollageeditor.fragments.CollageLayout411Fragment;
import com.calsaro.photocollageeditor.fragments.CollageLayout412Fragment;
import com.calsaro.photocollageeditor.fragments.CollageLayout420Fragment;
import com.calsaro.photocollageeditor.fragments.CollageLayout421Fragment;
import com.calsaro.photocollageeditor.fragments.CollageLayout422Fragment;
import com.calsaro.photocollageeditor.fragments.CollageLayout423Fragment;
import com.calsaro.photocollageeditor.fragments2.Collage6Fragment2;
import com.calsaro.photocollageeditor.fragments2.Collage6Fragment;
import com.calsaro.photocollageeditor.fragments2.CollageFragment10;
import com.calsaro.photocollageeditor.fragments2.CollageFragment2;
import com.calsaro.photocollageeditor.fragments2.CollageFragment3;
import com.calsaro.photocollageeditor.fragments2.CollageFragment4;
import com.calsaro.photocollageeditor.fragments2.CollageFragment5;
import com.calsaro.photocollageeditor.fragments2.CollageFragment62;
import com.calsaro.photocollageeditor.fragments2.CollageFragment6;
import com.calsaro.photocollageeditor.fragments2.CollageFragment7;
import com.calsaro.photocollageeditor.fragments2.CollageFragment8;
import com.calsaro.photocollageeditor.fragments2.CollageFragment9;
import com.calsaro.photocollageeditor.fragments2.CollageFragment;
import com.calsaro.photocollageeditor.fragments2.CollageLayout6Fragment;
import com.calsaro.photocollageeditor.fragments2.CollageLayoutFragment;
import com.calsaro.photocollageeditor.fragments2.CollageSixFragment;
import com.calsaro.photocollageeditor.fragments2.CollageSixGridFragment;
import com.calsaro.photocollageeditor.fragments2.SixImageCollageFragment;
import com.calsaro.photocollageeditor.fragments3.CollageImageFragment;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Collage screen. It shows the collage fragment for the number of picked photos; its tools switch
 * the layout, set the background, border, spacing, rotation and corners, put text over the collage
 * and save it. The static fields carry the slot being edited and the background between the
 * fragments and the photo editor.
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
            {CollageThreeImageFragment.class, Collage32Fragment.class, Collage33Fragment.class, CollageFragment34.class,
                    CollageFragment35.class, Collage36Fragment.class, Collage37Fragment.class, Collage3Fragment8.class,
                    Collage3Fragment9.class, CollageThreeImageAltFragment.class, ThreeImageCollage311Fragment.class,
                    ThreeImageCollage312Fragment.class, CollageThreeFragment13.class, CollageThreeFragment14.class,
                    Collage3Layout15Fragment.class, Collage3Layout16Fragment.class, CollageLayout317Fragment.class,
                    CollageLayout318Fragment.class},
            {Collage4OneFragment.class, Collage4Fragment2.class, Collage4Layout3Fragment.class,
                    Collage4By4Fragment.class, Collage4By5Fragment.class, Collage46Fragment.class,
                    Collage47Fragment.class, Collage4EightFragment.class, Collage4x9Fragment.class,
                    Collage4x10Fragment.class, CollageLayout411Fragment.class, CollageLayout412Fragment.class,
                    Collage413Fragment.class, Collage414Fragment.class, Collage4Fragment15.class,
                    Collage4Fragment16.class, Collage4Fragment17.class, Collage4Fragment18.class,
                    Collage4Fragment19.class, CollageLayout420Fragment.class, CollageLayout421Fragment.class,
                    CollageLayout422Fragment.class, CollageLayout423Fragment.class, Collage4Fragment24.class,
                    Collage4Fragment25.class, CollageFragment426.class, CollageFragment427.class,
                    Collage4Layout28Fragment.class},
            {Collage5_1Fragment.class, CollageLayout52Fragment.class, CollageLayout53Fragment.class,
                    Collage54Fragment.class, Collage55Fragment.class, Collage56Fragment.class, Collage57Fragment.class,
                    CollageLayout58Fragment.class, CollageLayout59Fragment.class, Collage5_10Fragment.class,
                    Collage5_11Fragment.class, Collage5_12Fragment.class, Collage5Layout13Fragment.class,
                    Collage5Layout14Fragment.class, CollageFragment515.class, CollageFragment516.class},
            {CollageLayoutFragment.class, CollageFragment7.class, SixImageCollageFragment.class,
                    CollageFragment62.class, CollageLayout6Fragment.class, CollageSixGridFragment.class,
                    CollageFragment8.class, CollageFragment9.class, CollageFragment10.class, Collage6Fragment.class,
                    CollageFragment.class, CollageSixFragment.class, CollageFragment2.class, CollageFragment3.class,
                    CollageFragment4.class, CollageFragment5.class, CollageFragment6.class, Collage6Fragment2.class},
            {com.calsaro.photocollageeditor.fragments3.CollageFragment.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment2.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment3.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment4.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment5.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment6.class,
                    com.calsaro.photocollageeditor.fragments3.CollageFragment7.class, CollageImageFragment.class},
            {com.calsaro.photocollageeditor.collage2.CollageFragment.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment2.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment3.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment4.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment5.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment6.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment7.class,
                    com.calsaro.photocollageeditor.collage2.CollageFragment8.class},
            {Collage9Fragment.class, Collage9Fragment2.class,
                    com.calsaro.photocollageeditor.collage3.CollageFragment.class, Collage9Fragment3.class,
                    com.calsaro.photocollageeditor.collage3.CollageFragment2.class,
                    com.calsaro.photocollageeditor.collage3.CollageFragment3.class, NineCollageFragment.class,
                    CollageGridFragment.class},
    };

    /** The backgrounds that the Background tool offers. */
    static final int[] PATTERNS = {R.drawable.collage_background, R.drawable.pattern1, R.drawable.pattern2,
            R.drawable.pattern3, R.drawable.pattern4, R.drawable.pattern5, R.drawable.pattern6,
            R.drawable.pattern7, R.drawable.pattern8};

    /**
     * The tool panels, in the same order as the tools array of button ids in onCreate: panels[i]
     * belongs to tools[i]. togglePanel hides all of them before showing one.
     */
    private View[] panels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        // Only on the first creation. After a recreation the FragmentManager restores the fragment
        // already in fl_Collage, and calling showLayout(1) again would throw away the layout the
        // user had picked.
        if (savedInstanceState == null) {
            // Layout 1 is COLLAGE_LAYOUTS[count][0] for the current photo count.
            showLayout(1);
        }

        ListView layouts = (ListView) findViewById(R.id.lv_Layouts);
        // One label per layout available for the picked photo count; for example, 5 photos give 16
        // labels. Counts 0 and 1 have empty rows, so the list is empty; a count above 9 is past
        // the end of COLLAGE_LAYOUTS and throws ArrayIndexOutOfBoundsException.
        String[] names = new String[COLLAGE_LAYOUTS[ImagePickerActivity.selectedImageUris.size()].length];
        for (int i = 0; i < names.length; i++) {
            // The labels are numbered from 1, matching the layout numbers that showLayout takes.
            names[i] = getString(R.string.layout_number, i + 1);
        }
        layouts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        layouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count from 0 and layout numbers from 1, so position 0 shows
                // COLLAGE_LAYOUTS[count][0].
                showLayout(position + 1);
            }
        });

        GridView patterns = (GridView) findViewById(R.id.gv_Patterns);
        patterns.setAdapter(new PatternAdapter(this, PATTERNS));
        patterns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's positions index PATTERNS directly, because the same array was handed
                // to the PatternAdapter. The choice is kept in the static field before it is
                // applied to the fragment shown.
                backgroundResId = PATTERNS[position];
                collage().setBackgroundImage(backgroundResId);
            }
        });

        SeekBar border = (SeekBar) findViewById(R.id.sb_Border);
        // Every seek-bar tool is a ToolBar, so each progress change, including every step of a
        // drag, is applied at once to whichever collage fragment is shown now.
        border.setOnSeekBarChangeListener(new ToolBar() {
            @Override
            void apply(int progress) {
                // The progress value is passed on unchanged as the margin around the whole
                // collage.
                collage().setContainerMargin(progress);
            }
        });
        SeekBar spacing = (SeekBar) findViewById(R.id.sb_Spacing);
        spacing.setOnSeekBarChangeListener(new ToolBar() {
            @Override
            void apply(int progress) {
                // The progress value is passed on unchanged as the margin between the photo slots.
                collage().setImageMargins(progress);
            }
        });
        // Declared final so the listener below can read the bar's maximum.
        final SeekBar rotation = (SeekBar) findViewById(R.id.sb_Rotation);
        rotation.setOnSeekBarChangeListener(new ToolBar() {
            @Override
            void apply(int progress) {
                // Shifts the range so that the middle of the bar means no rotation. For example,
                // with a maximum of 90, progress 0 gives -45, progress 45 gives 0 and progress 90
                // gives 45. With an odd maximum the integer halving rounds down.
                collage().setImageRotation(progress - rotation.getMax() / 2);
            }
        });
        SeekBar corners = (SeekBar) findViewById(R.id.sb_Corners);
        corners.setOnSeekBarChangeListener(new ToolBar() {
            @Override
            void apply(int progress) {
                collage().setCornerRadius(progress);
            }
        });

        // The text view laid over the collage inside the saved frame. Both the text box and the
        // font list write to it.
        final TextView text = (TextView) findViewById(R.id.tv_CollageText);
        ((EditText) findViewById(R.id.et_Text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field on every edit, so the overlay always matches what was
                // typed, deletions included.
                text.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Listed once. The font list's positions index this array, so the adapter and the click
        // listener must share it.
        final String[] fontPaths = fontPaths();
        ListView fonts = (ListView) findViewById(R.id.lv_Fonts);
        fonts.setAdapter(new FontStyleAdapter(this, fontPaths));
        fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new Typeface is created from the asset on every click.
                text.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]));
            }
        });

        findViewById(R.id.btn_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCollage();
            }
        });

        // The order must match tools below, because the loop pairs them by index. Adding a tool
        // means adding to both arrays at the same position.
        panels = new View[]{layouts, patterns, border, spacing, rotation, corners, findViewById(R.id.ll_Text)};
        int[] tools = {R.id.btn_Layout, R.id.btn_Background, R.id.btn_Border, R.id.btn_Spacing, R.id.btn_Rotation,
                R.id.btn_Corners, R.id.btn_Text};
        for (int i = 0; i < tools.length; i++) {
            // A fresh final local on each pass gives every button's listener its own panel.
            final View panel = panels[i];
            findViewById(tools[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePanel(panel);
                }
            });
        }
    }

    /** The asset paths of the fonts in assets/fonts. */
    private String[] fontPaths() {
        // Reads the contents of the assets' fonts folder.
        try {
            String[] names = getAssets().list("fonts");
            for (int i = 0; i < names.length; i++) {
                // list returns names relative to the folder, but createFromAsset needs paths from
                // the assets root, so each name gets the folder prefix.
                names[i] = "fonts/" + names[i];
            }
            return names;
        } catch (IOException e) {
            Log.e("CollageEditing", "Could not list the fonts", e);
            // If the listing fails, the font list is simply empty, so the text keeps its default
            // typeface.
            return new String[0];
        }
    }

    /**
     * Writes the collage as it shows, with its background and text, as a JPEG into the app's
     * Collage Images folder, asks the media scanner to index it and names it in a Toast.
     */
    private void saveCollage() {
        // The frame holds the collage together with its background and the text overlay, so the
        // capture includes all of them.
        View frame = findViewById(R.id.fl_CollageFrame);
        frame.setDrawingCacheEnabled(true);
        // The drawing cache is turned on only for the capture. createBitmap copies it, so the
        // saved picture stays valid after the cache is released on the next line.
        Bitmap collage = Bitmap.createBitmap(frame.getDrawingCache());
        frame.setDrawingCacheEnabled(false);

        // A folder named after AppInfo.appName in the external storage root. mkdirs only creates
        // what is missing, and its result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppInfo.appName + "/Collage Images");
        folder.mkdirs();
        // The name carries the time to the second, so two saves within the same second write to
        // the same file and the second one replaces the first.
        File file = new File(folder, "Collage_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
            collage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so that gallery apps list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(this, getString(R.string.collage_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // A failed write is only logged; the user sees no Toast in that case.
            Log.e("CollageEditing", "Could not save the collage", e);
        }
    }

    /** Shows the panel, or hides it when it shows; the other panels hide. */
    private void togglePanel(View panel) {
        // Decided before the loop, because the loop hides every panel, including this one, and the
        // old state would be lost.
        boolean show = panel.getVisibility() != View.VISIBLE;
        for (View other : panels) {
            other.setVisibility(View.GONE);
        }
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Looked up on each use instead of being kept, because showLayout replaces the fragment. The
     * cast relies on every class in COLLAGE_LAYOUTS implementing CollageOperations.
     */
    private CollageOperations collage() {
        return (CollageOperations) getFragmentManager().findFragmentById(R.id.fl_Collage);
    }

    /** A tool's seek bar: each change of its progress is applied to the collage. */
    private abstract static class ToolBar implements SeekBar.OnSeekBarChangeListener {

        abstract void apply(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so progress changes made in code are applied just like drags.
            apply(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shows layout number layout (from 1) for the number of picked photos.
     */
    void showLayout(int layout) {
        // The row for the current photo count. Its length is the number of layouts, for example 6
        // for two photos.
        Class<?>[] layouts = COLLAGE_LAYOUTS[ImagePickerActivity.selectedImageUris.size()];
        // A number past the last layout changes nothing; for example, showLayout(7) with two
        // photos returns at once.
        if (layout > layouts.length) {
            return;
        }
        try {
            // newInstance needs a public no-argument constructor on each fragment class. If that
            // fails, the checked exceptions are rethrown as an IllegalStateException, so the
            // failure does not pass silently.
            Fragment fragment = (Fragment) layouts[layout - 1].newInstance();
            // replace drops whatever fragment fills fl_Collage, so only one collage is ever shown.
            // The tools act on the new fragment through collage().
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage, fragment).commit();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
