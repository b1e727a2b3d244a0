package com.calsaro.photocollageeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.photocollageeditor.Activities.AppConfigActivity;
import com.calsaro.photocollageeditor.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import registration.RegistrationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (not one of the tests): it runs the stand-in registration
 * service on loopback and points the registration_url setting at it, launches the manifest's
 * launcher activity, follows the screens it opens, prints what the first screen that stays shows
 * and saves a PNG of it as target/start-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RegistrationServer server = new RegistrationServer(0);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPreference("registration_url", server.getUrl());
        System.out.println("Registration service (stand-in) at " + server.getUrl());

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        ((AppConfigActivity) activity).registrationTask.get(10, TimeUnit.SECONDS);
        System.out.println("Registration service received: " + server.getRegistrations());
        server.stop();
        while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(intent);
        }

        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        print(root, "  ");

        root.setDrawingCacheEnabled(true);
        Bitmap screen = root.getDrawingCache();
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getContentDescription() != null) {
            text += " [" + view.getContentDescription() + "]";
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
