/*
 * Starts the app: hands the push client's current device token to a TokenRegistrationTask, opens
 * the photo picker and finishes at once. The picker therefore becomes the first screen the user
 * sees.
 */
package com.calsaro.photocollageeditor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;
import com.calsaro.photocollageeditor.util.TokenRegistrationTask;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Launcher. It registers the device token from the push service's client with the registration
 * service in the background, opens the photo picker and finishes.
 */
public class AppConfigActivity extends AppCompatActivity {

    /**
     * This app's id at the registration service.
     */
    public static int appId = 1;

    /** This start's registration of the device token. */
    public TokenRegistrationTask registrationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registrationTask = new TokenRegistrationTask(this);
        registrationTask.execute(new String[]{FirebaseInstanceId.getInstance().getToken()});
        startActivity(new Intent(this, ImagePickerActivity.class));
        // Finishing removes this screen from the back stack, so Back from the picker leaves the
        // app instead of returning to an empty launcher.
        finish();
    }
}
