package com.calsaro.photocollageeditor.Activities;

import android.content.Intent;

import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {

    @Test
    public void launcherOpensThePickerAndFinishes() {
        AppConfigActivity activity = Robolectric.buildActivity(AppConfigActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
