package com.calsaro.photocollageeditor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

/**
 * Launcher. It opens the photo picker and finishes.
 */
public class AppConfigActivity extends AppCompatActivity {

    /**
     * This app's id at the registration service.
     */
    public static int appId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ImagePickerActivity.class));
        finish();
    }
}
