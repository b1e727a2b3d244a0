package com.d.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Stand-in for Picasso under the short name that the collage fragments call
 * (with, load, resize, placeholder, error, into). Each call is handed on to Picasso 2.5.2.
 */
public class r {

    private final Picasso picasso;
    private RequestCreator request;

    private r(Picasso picasso) {
        this.picasso = picasso;
    }

    public static r a(Context context) {
        return new r(Picasso.with(context));
    }

    public r a(File file) {
        request = picasso.load(file);
        return this;
    }

    public r a(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    public r a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public r b(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }
}
