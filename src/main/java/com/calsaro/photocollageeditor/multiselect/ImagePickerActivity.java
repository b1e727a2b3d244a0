/*
 * Lists the image files of one folder on external storage in a three-column grid that starts with
 * a camera tile, and keeps the user's picks in the static selectedImageUris list. The Intent that
 * Done starts carries no extras, so that static list is what hands the picks to the collage
 * screen. A tap on a photo tile goes through toggleImage. toggleImage adds the Uri to the list and
 * the strip adapter, or removes it from both through removeImage, and then redraws the whole grid
 * so every tile's frame matches the list. A camera result is saved as a JPEG into the same folder,
 * appended to the grid and selected as if tapped.
 */
package com.calsaro.photocollageeditor.multiselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calsaro.photocollageeditor.Activities.CollageEditingActivity;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.multiselect.adapter.ImagePickerAdapterBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Photo picker. A grid lists the images of the default directory behind a camera tile; a tap
 * selects or unselects a photo, and the selected ones show in a strip. Done opens the collage
 * screen for 2 to 9 photos.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Request code that the camera tile passes to startActivityForResult; onActivityResult acts
     * only on results that carry it.
     */
    static final int REQUEST_CAMERA = 1;

    /** The picked photos; each Uri holds a plain file path. */
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();

    private PickerConfig config;
    /**
     * The folder that onCreate scans for photos and that camera shots are written into, so a shot
     * also appears on the next scan.
     */
    private File directory;
    /**
     * Grid adapter; its item positions are shifted by one for the camera tile.
     */
    private GalleryAdapter galleryAdapter;
    private SelectedPhotosAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        config = new PickerConfig();
        setTitle(config.getTitleRes());
        // A fresh list on every onCreate means picks from an earlier picker never carry over, so
        // anything added before creation is lost.
        selectedImageUris = new ArrayList<>();
        directory = new File(Environment.getExternalStorageDirectory(), getString(config.getDefaultDirectoryRes()));

        RecyclerView gallery = (RecyclerView) findViewById(R.id.rv_gallery);
        gallery.setLayoutManager(new GridLayoutManager(this, 3));
        galleryAdapter = new GalleryAdapter(this);
        // listFiles gives null when the folder is missing or unreadable; the grid then holds only
        // the camera tile.
        File[] files = directory.listFiles();
        if (files != null) {
            // File sorts by its path, so tiles come in name order within the folder.
            Arrays.sort(files);
            for (File file : files) {
                // The extension test runs on the lower-cased name, so "A.JPG" passes as well as
                // "a.jpg"; every other file is skipped.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    // Uri.parse of a bare absolute path gives a Uri without a scheme whose
                    // toString is that path again; Glide and the collage screen load it through
                    // that string.
                    galleryAdapter.addItem(Uri.parse(file.getAbsolutePath()));
                }
            }
        }
        gallery.setAdapter(galleryAdapter);

        RecyclerView selected = (RecyclerView) findViewById(R.id.rv_selected);
        // The strip's height comes from the config and is set before its layout manager and
        // adapter are attached.
        selected.getLayoutParams().height = getResources().getDimensionPixelSize(config.getSelectedImageHeightRes());
        selected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedPhotosAdapter(this, config.getMaxCount());
        selected.setAdapter(selectedAdapter);

        Button done = (Button) findViewById(R.id.btn_done);
        done.setBackgroundResource(config.getButtonBgRes());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 2 to 9 picks go through, both ends included: with 1 or 10 picks a toast
                // appears and the screen stays.
                if (selectedImageUris.size() < 2 || selectedImageUris.size() > 9) {
                    Toast.makeText(ImagePickerActivity.this, R.string.select_photo_count, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ImagePickerActivity.this, CollageEditingActivity.class));
                }
            }
        });
    }

    /**
     * Membership is tested with Uri.equals, so a second tap on the same tile removes it. The whole
     * grid is redrawn because the tapped tile's position is not tracked, and every bound tile
     * rereads the list for its frame.
     */
    void toggleImage(Uri uri) {
        if (selectedImageUris.contains(uri)) {
            removeImage(uri);
        } else {
            selectedImageUris.add(uri);
            selectedAdapter.addItem(uri);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the Uri out of the static list and the strip together; the strip's removeItem ignores
     * a Uri it does not hold.
     */
    public void removeImage(Uri uri) {
        selectedImageUris.remove(uri);
        selectedAdapter.removeItem(uri);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result needs this request code, RESULT_OK and a non-null Intent; a cancelled shot
        // leaves everything unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // Without an output Uri in the capture Intent, the camera returns a small Bitmap in
            // the "data" extra, and that Bitmap is what gets saved.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The folder may not exist yet, for example when the first scan found nothing, so it
            // is created before the write.
            directory.mkdirs();
            // The millisecond timestamp keeps names distinct between shots, and the .jpg ending
            // lets the next onCreate scan pick the file up.
            File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                Log.e("ImagePicker", "Could not save the camera photo", e);
                // Returning here keeps a file that failed to write out of the grid and out of the
                // picks.
                return;
            }
            Uri uri = Uri.parse(file.getAbsolutePath());
            // The Uri is appended to the grid before the toggle; being new, it is not in the list,
            // so toggleImage selects it.
            galleryAdapter.addItem(uri);
            toggleImage(uri);
        }
    }

    /**
     * The grid: the camera tile at position 0, then the photos.
     */
    private class GalleryAdapter extends ImagePickerAdapterBase {

        GalleryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // One position more than the stored items, for the camera tile: 3 photos give 4
            // positions, and position p shows item p - 1.
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the camera tile. onCreateViewHolder uses the type only to choose the
            // scale type, so every tile is a plain ImageView.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView tile = new ImageView(getContext());
            tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(config.getCameraHeightRes())));
            tile.setScaleType(viewType == 0 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the tile.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView tile = (ImageView) holder.itemView;
            if (position == 0) {
                tile.setImageResource(config.getCameraIconRes());
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    }
                });
                // The camera tile gets no selection frame, so binding stops here.
                return;
            }
            // Shifted by one because position 0 is the camera tile.
            final Uri uri = (Uri) getItem(position - 1);
            tile.setContentDescription(uri.toString());
            boolean selected = selectedImageUris.contains(uri);
            // An 8-pixel padding lets the background colour show as a frame around a selected
            // photo; an unselected one has no padding, so no frame shows.
            int frame = selected ? 8 : 0;
            tile.setPadding(frame, frame, frame, frame);
            tile.setBackgroundColor(getResources().getColor(selected ? R.color.picker_selected : R.color.transpernt));
            Glide.with(ImagePickerActivity.this).load(uri.toString()).centerCrop()
                    .placeholder(R.drawable.no_image)
                    .into(tile);
            // The listener is replaced on every bind because a recycled tile would otherwise keep
            // the Uri of the photo it showed before.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleImage(uri);
                }
            });
        }
    }
}
