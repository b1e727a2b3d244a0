package com.calsaro.photocollageeditor.util;

import android.content.Intent;
import android.os.Looper;

import com.calsaro.photocollageeditor.Activities.AppConfigActivity;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import registration.RegistrationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTaskTest {

    /** Starts the launcher with the registration URL set, waits for the registration, and checks the picker opened. */
    private TokenRegistrationTask launch(String registrationUrl) throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPreference("registration_url", registrationUrl);
        AppConfigActivity launcher = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        launcher.registrationTask.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return launcher.registrationTask;
    }

    @Test
    public void launcherRegistersTheDeviceTokenWithTheService() throws Exception {
        RegistrationServer server = new RegistrationServer(0);
        try {
            TokenRegistrationTask task = launch(server.getUrl());

            String token = FirebaseInstanceId.getInstance().getToken();
            assertEquals(1, server.getRegistrations().size());
            Map<String, String> registration = server.getRegistrations().get(0);
            assertEquals(String.valueOf(AppConfigActivity.appId), registration.get("app_id"));
            assertEquals(token, registration.get("device_token"));
            assertEquals(200, task.statusCode);
            assertEquals(token, task.responseJson.getString("device_token"));
            assertEquals(String.valueOf(AppConfigActivity.appId), task.responseJson.getString("app_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoServerListeningTheStartStillOpensThePicker() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();

        TokenRegistrationTask task = launch("http://127.0.0.1:" + port + RegistrationServer.PATH);
        assertEquals(0, task.statusCode);
        assertNull(task.responseJson);
    }
}
