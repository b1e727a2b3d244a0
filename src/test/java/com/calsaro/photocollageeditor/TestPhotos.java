package com.calsaro.photocollageeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes real photo files into the picker's folder on the run's external storage.
 */
public final class TestPhotos {

    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.DKGRAY, Color.WHITE, Color.BLACK};

    private TestPhotos() {
    }

    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** Writes photo_1.jpg .. photo_n.jpg, each a solid colour of COLORS, and returns their Uris. */
    public static Uri[] write(int count) throws IOException {
        folder().mkdirs();
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            File file = new File(folder(), "photo_" + (i + 1) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            uris[i] = Uri.parse(file.getAbsolutePath());
        }
        return uris;
    }
}
