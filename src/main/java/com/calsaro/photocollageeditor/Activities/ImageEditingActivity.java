/*
 * Runs an editor for one image whose edits live on views until close: rotation and mirroring are
 * set on the TouchImageView, contrast and brightness share one color-matrix filter, blur swaps in
 * a bitmap rebuilt from originalBitmap, and an overlay drawable sits in a separate ImageView with
 * adjustable alpha. All toolbar taps go through onClick. Each of the four panel buttons toggles
 * its own panel and hides the other three, keeping the Hidden flags in step with what is shown. On
 * close the whole edit frame is captured, cropped to its non-transparent bounds and written as a
 * JPEG. The static CollageEditingActivity fields selectedImageUri and isImageEdited carry the
 * input path in and the saved path and success flag back out.
 */
package com.calsaro.photocollageeditor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.adapter.EffectListAdapter;
import com.calsaro.photocollageeditor.constants.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Editing screen for one collage cell. It loads the image from
 * CollageEditingActivity.selectedImageUri and lets the user rotate, flip, recolor, blur and overlay
 * it. On close it writes the flattened result to a file and points selectedImageUri at that file.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout editFrame;
    private TouchImageView selectedImageView;
    private ImageView effectImageView, overlayImageView;
    private LinearLayout choosePhotoLayout, closeLayout, resetLayout, effectLayout, rotateLayout,
            flipLayout, contrastLayout, blurLayout, brightLayout, contrastSeekLayout, blurOpacityLayout, brightnessLayout;
    /**
     * originalBitmap is the unfiltered source that every blur step starts from; it is replaced on
     * reset and after a gallery pick. savedBitmap holds the cropped frame captured on close.
     */
    private Bitmap originalBitmap, savedBitmap;
    /**
     * True means the panel is hidden. A panel button flips its own flag and forces the other three
     * to true, so at most one of these panels is open after any tap.
     */
    private Boolean effectHidden = true, contrastHidden = true, blurHidden = true, brightHidden = true;
    private SeekBar effectOpacityBar, colorSeekBar, blurSeekBar, brightnessSeekBar;
    private TextView colorText, brightnessText;
    private EffectListAdapter effectAdapter;
    private HorizontalListView effectListView;
    ArrayList<EffectItem> effectItems;
    /**
     * Holds 1 to 4, and the next rotate tap sets the angle to rotationStep times 90 degrees, so
     * the stored value always runs one step ahead of the angle shown.
     */
    private int rotationStep = 1;
    /**
     * True means the view sits at rotationY 360 and is not mirrored, so the next flip tap mirrors
     * it.
     */
    private boolean flipped = true;

    /**
     * A 4x5 row-major color matrix with rows for red, green, blue and alpha, where each row's
     * fifth entry is an additive offset. Contrast writes entry 0 and brightness writes entries 4,
     * 9 and 14, so both edits live in this one array and each rebuilt filter keeps the other's
     * values.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API levels below 16 the window is made fullscreen through the window flag.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_image_editing);

        initViews();
    }

    private void initViews() {

        editFrame = (FrameLayout) findViewById(R.id.fl_Main_Edit);
        selectedImageView = (TouchImageView) findViewById(R.id.iv_SelectedImage);
        effectImageView = (ImageView) findViewById(R.id.img_Effects);
        overlayImageView = (ImageView) findViewById(R.id.img_Overlay);

        // decodeFile gets the URI's string form as a file path. This works for the scheme-less
        // paths that saveBitmapToCache stores in selectedImageUri. The view is loaded separately
        // from the same URI on the next line.
        originalBitmap = BitmapFactory.decodeFile(String.valueOf(CollageEditingActivity.selectedImageUri));
        selectedImageView.setImageURI(CollageEditingActivity.selectedImageUri);

        choosePhotoLayout = (LinearLayout) findViewById(R.id.ll_Choose_Photo);
        choosePhotoLayout.setOnClickListener(this);

        closeLayout = (LinearLayout) findViewById(R.id.ll_Close);
        closeLayout.setOnClickListener(this);

        resetLayout = (LinearLayout) findViewById(R.id.ll_Reset);
        resetLayout.setOnClickListener(this);

        effectLayout = (LinearLayout) findViewById(R.id.ll_Effect);
        effectLayout.setOnClickListener(this);

        rotateLayout = (LinearLayout) findViewById(R.id.ll_Rotate);
        rotateLayout.setOnClickListener(this);

        flipLayout = (LinearLayout) findViewById(R.id.ll_Flip);
        flipLayout.setOnClickListener(this);

        contrastLayout = (LinearLayout) findViewById(R.id.ll_Contrast);
        contrastLayout.setOnClickListener(this);

        blurLayout = (LinearLayout) findViewById(R.id.ll_Blur);
        blurLayout.setOnClickListener(this);

        brightLayout = (LinearLayout) findViewById(R.id.ll_Bright);
        brightLayout.setOnClickListener(this);

        contrastSeekLayout = (LinearLayout) findViewById(R.id.ll_Contrast_Seek);
        colorSeekBar = (SeekBar) findViewById(R.id.seek_color);
        colorText = (TextView) findViewById(R.id.tv_color);

        effectOpacityBar = (SeekBar) findViewById(R.id.sb_effectOpacity);
        effectOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ImageView.setAlpha(int) takes 0 to 255, so the progress is doubled; for example
                // progress 100 gives alpha 200.
                effectImageView.setAlpha(progress * 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyContrast(selectedImageView, progress);

                // Maps progress to a label from -50 to 50 with 255 as the midpoint. For example,
                // progress 383 gives (int)(383 / 510 * 100) = 75, then 75 - 50 = 25, and progress
                // 0 gives -50.
                if (progress == 255)
                    colorText.setText("0");
                else if (progress > 255) {
                    colorText.setText("" + ((int) (((float) progress / 510) * 100) - (50)));
                } else {
                    colorText.setText("" + ((int) (((float) progress / 510) * 100) - (50)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurOpacityLayout = (LinearLayout) findViewById(R.id.ll_Blur_Opacity);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_bluring);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns progress into a blur factor of at least 1; for example progress 0 gives 1
                // and progress 10 gives 3.
                final int factor = (progress / 4) + 1;

                // Blurs originalBitmap each time rather than the image on screen, so moving the
                // slider back lowers the blur instead of compounding it.
                Bitmap bitmap = BlurHelper.applyBlur(getApplicationContext(), originalBitmap, factor);

                selectedImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        brightnessLayout = (LinearLayout) findViewById(R.id.ll_Brightness);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Offsets progress by 65 before the shift of -255 in applyBrightness. Progress 0
                // adds -190 to each channel and progress 190 adds 0.
                applyBrightness(selectedImageView, progress + 65);

                // Same labelling as contrast but centred on 190. For example, progress 285 gives
                // (int)(285 / 380 * 100) = 75, shown as 25, and progress 380 shows 50.
                if (progress == 190)
                    brightnessText.setText("0");
                else if (progress > 190) {
                    brightnessText.setText("" + ((int) (((float) progress / 380) * 100) - (50)));
                } else {
                    brightnessText.setText("" + ((int) (((float) progress / 380) * 100) - (50)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        effectListView = (HorizontalListView) findViewById(R.id.hlv_effect);
        setupEffectList();

    }

    // apply the brightness changes
    private void applyBrightness(ImageView imageView, int brightness) {
        // Writes the same offset into the red, green and blue rows and leaves alpha alone. A
        // brightness of 255 adds nothing, and 65 subtracts 190 from each channel.
        colorMatrix[4] = brightness - 255;
        colorMatrix[9] = brightness - 255;
        colorMatrix[14] = brightness - 255;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    // apply the contrast changes
    private void applyContrast(ImageView imageView, int contrast) {
        // Only the red-to-red multiplier is set. Progress 255 gives 1.0 and leaves it unchanged,
        // 510 gives 2.0 and 0 gives 0. A fresh filter is built from the shared array, so the
        // current brightness offsets carry over.
        colorMatrix[0] = (float) contrast / 255;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    // populate the effect list with an adapter
    private void setupEffectList() {
        loadEffectItems();
        effectAdapter = new EffectListAdapter(this, effectItems);

        effectListView.setAdapter(effectAdapter);
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position indexes effectItems directly, and position 0 is the blank entry,
                // so it only clears the overlay.
                if (position == 0) {
                    effectImageView.setImageResource(0);
                } else {
                    // Clears the current overlay before setting the one stored for the tapped
                    // item.
                    effectImageView.setImageResource(0);
                    effectImageView.setImageResource(effectItems.get(position).getOverlayResId());
                }
            }
        });
    }

    // fill the list of effect items (thumbnail, overlay)
    private void loadEffectItems() {
        effectItems = new ArrayList<>();
        // Entry 0 uses the blank panel drawable for both slots and pairs with the position-0
        // branch in the click listener. The list holds 21 entries in all.
        effectItems.add(new EffectItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        effectItems.add(new EffectItem(R.drawable.et1, R.drawable.e1));
        effectItems.add(new EffectItem(R.drawable.et2, R.drawable.e2));
        effectItems.add(new EffectItem(R.drawable.et3, R.drawable.e3));
        effectItems.add(new EffectItem(R.drawable.et4, R.drawable.e4));
        effectItems.add(new EffectItem(R.drawable.et5, R.drawable.e5));
        effectItems.add(new EffectItem(R.drawable.et6, R.drawable.e6));
        effectItems.add(new EffectItem(R.drawable.et7, R.drawable.e7));
        effectItems.add(new EffectItem(R.drawable.et8, R.drawable.e8));
        effectItems.add(new EffectItem(R.drawable.et9, R.drawable.e9));
        effectItems.add(new EffectItem(R.drawable.et10, R.drawable.e10));
        effectItems.add(new EffectItem(R.drawable.et11, R.drawable.e11));
        effectItems.add(new EffectItem(R.drawable.et12, R.drawable.e12));
        effectItems.add(new EffectItem(R.drawable.et13, R.drawable.e13));
        effectItems.add(new EffectItem(R.drawable.et14, R.drawable.e14));
        effectItems.add(new EffectItem(R.drawable.et15, R.drawable.e15));
        effectItems.add(new EffectItem(R.drawable.et16, R.drawable.e16));
        effectItems.add(new EffectItem(R.drawable.et17, R.drawable.e17));
        effectItems.add(new EffectItem(R.drawable.et18, R.drawable.e18));
        effectItems.add(new EffectItem(R.drawable.et19, R.drawable.e19));
        effectItems.add(new EffectItem(R.drawable.et20, R.drawable.e20));
    }

    // listen for click events
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped toolbar layout, each of which was given this activity
        // as its listener in initViews.
        switch (v.getId()) {

            case R.id.ll_Choose_Photo:
                pickImageFromGallery();
                break;

            case R.id.ll_Close: {

                // Set before finishing so the collage screen knows to reload the cell from
                // selectedImageUri.
                CollageEditingActivity.isImageEdited = true;
                // Cropping and saving run before the result is set, because saveBitmapToCache
                // resets isImageEdited to false if writing fails.
                savedBitmap = trimTransparentBitmap();
                saveBitmapToCache(savedBitmap);

                Intent intent = new Intent();
                // RESULT_CANCELED is returned only when the save above failed and cleared the
                // flag.
                setResult(CollageEditingActivity.isImageEdited ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
            }
            break;

            case R.id.ll_Reset:
                // revert the changes
                selectedImageView.setImageURI(CollageEditingActivity.selectedImageUri);
                // Reloads originalBitmap from selectedImageUri so later blurs start from that
                // file. An image picked from the gallery is therefore replaced on reset too.
                originalBitmap = BitmapFactory.decodeFile(String.valueOf(CollageEditingActivity.selectedImageUri));
                // Restores the identity values that contrast and brightness overwrite, so the next
                // slider change starts from a neutral matrix.
                colorMatrix[0] = 1;
                colorMatrix[4] = colorMatrix[9] = colorMatrix[14] = 0;
                selectedImageView.clearColorFilter();
                // 360 degrees looks the same as 0. rotationStep 1 makes the next rotate tap go to
                // 90.
                selectedImageView.setRotation(360);
                rotationStep = 1;
                selectedImageView.setRotationY(360);
                flipped = true;

                effectImageView.setImageResource(0);
                overlayImageView.setImageResource(0);

                // Hides every option panel, but leaves the seek bar positions and Hidden flags as
                // they were.
                effectListView.setVisibility(View.INVISIBLE);
                effectOpacityBar.setVisibility(View.GONE);

                contrastSeekLayout.setVisibility(View.GONE);

                blurOpacityLayout.setVisibility(View.GONE);

                brightnessLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_Effect:
                // Shows or hides the effect list and its opacity bar together.
                if (effectHidden) {
                    effectListView.setVisibility(View.VISIBLE);
                    effectOpacityBar.setVisibility(View.VISIBLE);
                    effectHidden = false;
                } else {
                    effectListView.setVisibility(View.INVISIBLE);
                    effectOpacityBar.setVisibility(View.GONE);
                    effectHidden = true;
                }
                // The other panels are hidden and their flags set, so the next tap on any of them
                // opens it rather than closing it.
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                blurOpacityLayout.setVisibility(View.GONE);
                blurHidden = true;
                brightnessLayout.setVisibility(View.GONE);
                brightHidden = true;
                break;

            case R.id.ll_Rotate:
                //rotate the image
                if (rotationStep == 1) {
                    // Each tap sets an absolute angle instead of adding to the current one, so
                    // rotationStep alone decides the result: 1 gives 90, 2 gives 180, 3 gives 270
                    // and 4 gives 360 before it wraps to 1.
                    selectedImageView.setRotation(90);
                    rotationStep = 2;
                } else if (rotationStep == 2) {
                    selectedImageView.setRotation(180);
                    rotationStep = 3;
                } else if (rotationStep == 3) {
                    selectedImageView.setRotation(270);
                    rotationStep = 4;
                } else if (rotationStep == 4) {
                    selectedImageView.setRotation(360);
                    rotationStep = 1;
                }
                break;

            case R.id.ll_Flip:
                if (flipped) {
                    // A Y rotation of 180 degrees mirrors the view horizontally; 360 restores it.
                    selectedImageView.setRotationY(180);
                    flipped = false;
                } else {
                    selectedImageView.setRotationY(360);
                    flipped = true;
                }
                break;

            case R.id.ll_Contrast:
                if (contrastHidden) {
                    contrastSeekLayout.setVisibility(View.VISIBLE);
                    contrastHidden = false;
                } else {
                    // The panel's own toggle hides it with INVISIBLE, keeping its space, while
                    // other buttons hide it with GONE.
                    contrastSeekLayout.setVisibility(View.INVISIBLE);
                    contrastHidden = true;
                }

                effectListView.setVisibility(View.GONE);
                effectOpacityBar.setVisibility(View.GONE);
                effectHidden = true;

                blurOpacityLayout.setVisibility(View.GONE);
                blurHidden = true;

                brightnessLayout.setVisibility(View.GONE);
                brightHidden = true;
                break;

            case R.id.ll_Blur:
                if (blurHidden) {
                    blurOpacityLayout.setVisibility(View.VISIBLE);
                    blurHidden = false;
                } else {
                    blurOpacityLayout.setVisibility(View.INVISIBLE);
                    blurHidden = true;
                }
                effectListView.setVisibility(View.GONE);
                effectOpacityBar.setVisibility(View.GONE);
                effectHidden = true;

                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;

                brightnessLayout.setVisibility(View.GONE);
                brightHidden = true;
                break;

            case R.id.ll_Bright:
                if (brightHidden) {
                    brightnessLayout.setVisibility(View.VISIBLE);
                    brightHidden = false;
                } else {
                    brightnessLayout.setVisibility(View.INVISIBLE);
                    brightHidden = true;
                }
                effectListView.setVisibility(View.GONE);
                effectOpacityBar.setVisibility(View.GONE);
                effectHidden = true;

                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;

                blurOpacityLayout.setVisibility(View.GONE);
                blurHidden = true;
                break;

        }
    }

    // trim unwanted transparent layers
    private Bitmap trimTransparentBitmap() {
        // The drawing cache renders the frame and its child views as drawn, including the
        // rotation, mirroring, color filter and overlay alpha.
        editFrame.setDrawingCacheEnabled(true);
        // The cache is copied before caching is turned off, since the copy must outlive the cache
        // bitmap.
        Bitmap collageBitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
        // Bitmap.setConfig exists only from API 19, so older devices keep the cache's own config.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            collageBitmap.setConfig(Bitmap.Config.ARGB_8888);
        editFrame.setDrawingCacheEnabled(false);

        // The four margins start at 0, so the scan covers the whole bitmap.
        int left = 0, top = 0, right = 0, bottom = 0, width = collageBitmap.getWidth(), height = collageBitmap.getHeight();

        // The extremes start inverted, so the first non-transparent pixel sets all four. If none
        // is found, smallX stays width and largeX stays 0, the computed crop width falls below 1
        // and createBitmap throws IllegalArgumentException.
        int smallX = width, largeX = right, smallY = height, largeY = bottom;

        for (int i = left; i < width - right; i++) {
            for (int j = top; j < height - bottom; j++) {
                // Compares the whole ARGB value to Color.TRANSPARENT (0), so a pixel with zero
                // alpha but nonzero color still counts as content. Every pixel is read with
                // getPixel, so the cost grows with width times height.
                if (collageBitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    if (i < smallX)
                        smallX = i;
                    if (i > largeX)
                        largeX = i;
                    if (j < smallY)
                        smallY = j;
                    if (j > largeY)
                        largeY = j;
                }
            }
        }

        // left and top become the first opaque column and row. right and bottom become the
        // margins beyond the last opaque column and row. For example, width 100 with
        // opaque columns 10 to 89 gives left 10, right 10 and a crop width of 80.
        left = smallX;
        right = width - largeX - 1;
        top = smallY;
        bottom = height - largeY - 1;

        // Logs the four computed margins under the tag shown.
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        //return croped bitmap
        return Bitmap.createBitmap(collageBitmap, left, top, width - left - right, height - top - bottom);
    }

    // save/replace the existing working image
    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File externalStorage = Environment.getExternalStorageDirectory();
        // Saves under the app-named folder on external storage. mkdirs returns false when the
        // folder already exists, and its result is ignored.
        File createFolder = new File(externalStorage.getAbsolutePath() + "/" + AppInfo.appName + "/Collage Images");
        createFolder.mkdirs();
        // The name has second precision, so two saves within the same second write to the same
        // file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String imageFileName = dateFormat.format(new Date()) + ".jpeg";
        String imageUrl = "";
        File imagePath = new File(createFolder, imageFileName);
        imageUrl = "file://" + externalStorage.getAbsolutePath() + "/" + AppInfo.appName + "/Collage Images/" + imageFileName;
        Log.d("cache uri=", imageUrl);
        try {
            OutputStream fout = new FileOutputStream(imagePath);
            // Writes JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // Reached only after the write and close succeed. The stored path has no scheme, which
            // matches the decodeFile(String.valueOf(uri)) reads in initViews and reset.
            CollageEditingActivity.selectedImageUri = Uri.parse(externalStorage.getAbsolutePath() + "/" + AppInfo.appName + "/Collage Images/" + imageFileName);
            // Asks the media scanner to index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagePath)));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure leaves selectedImageUri unchanged and makes the close handler return
            // RESULT_CANCELED.
            CollageEditingActivity.isImageEdited = false;
        }
    }

    // go back to previous activity if user hits back button without saving
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag tells the collage screen not to reload the cell. super.onBackPressed
        // has already started finishing this activity.
        CollageEditingActivity.isImageEdited = false;
        finish();
    }

    // prompt the user to pick an image from gallery
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the one onActivityResult handles as a gallery pick.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri selectedImageUri = data.getData();
                    try {
                        // If opening or decoding the stream fails, the exception is printed and
                        // originalBitmap keeps its previous image, while the view still shows the
                        // picked URI.
                        originalBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The view and originalBitmap show the picked image. selectedImageUri
                    // stays as it was.
                    selectedImageView.setImageURI(selectedImageUri);
                    // here after choosing an image from gallery
                    break;

                case 20:

                    // Bundle.getBoolean returns false when ToHome is absent. A true value is
                    // passed back with RESULT_OK before this screen finishes.
                    final Boolean canHome = data.getExtras().getBoolean("ToHome");
                    if (canHome) {
                        Intent intent = new Intent();
                        intent.putExtra("ToHome", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }
}
