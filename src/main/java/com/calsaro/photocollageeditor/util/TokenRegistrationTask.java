/*
 * Background task that sends a device token and app id as a form-encoded HTTP POST to a
 * registration endpoint and parses the reply as JSON. doInBackground forwards its arguments to
 * registerToken, whose first string is the token. The status code, response stream and parsed JSON
 * are kept in fields, and the return value is always null. onPostExecute passes that null to
 * handleResult.
 */
package com.calsaro.photocollageeditor.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calsaro.photocollageeditor.Activities.AppConfigActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenRegistrationTask extends AsyncTask {

    /**
     * Used only when the registration_url preference is empty.
     */
    private String registrationUrl = "https://registration.example/service/storeGCM/app";
    Context context;

    public TokenRegistrationTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The argument array must be a String[] with at least one element, or the cast or the
        // data[0] read throws.
        return registerToken((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Void) o);
    }

    /**
     * Written on the background thread by registerToken, and kept from the previous run when a
     * later run fails.
     */
    int statusCode;
    InputStream responseStream;
    JSONObject responseJson;
    protected Void registerToken(String ... data) {

        String regId=data[0];
        Log.i("Token", "Registering device token");
        HttpClient httpclient = new DefaultHttpClient();
        // The registration_url preference, where it is set, takes the place of the built-in URL.
        String preferredUrl = AppPreferences.getInstance(context).getPreference("registration_url");
        HttpPost httppost = new HttpPost(preferredUrl.isEmpty() ? registrationUrl : preferredUrl);

        HttpResponse response;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_id", ""+AppConfigActivity.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token",regId));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            response = httpclient.execute(httppost);
            // Recorded but never checked, so an error reply is still read and parsed below.
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            // A request failure returns before the body is read, so responseJson keeps its
            // previous value.
            return null;
        }

        try {
            responseStream = response.getEntity().getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so the lines are joined with no separator, which JSON
            // tolerates.
            while ((line = r.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }           // releasing resources.
            responseStream.close();
            // Malformed JSON throws into the empty catch, leaving responseJson unchanged.
            responseJson = new JSONObject(sb.toString());

        } catch (Exception e) {
        }

        return null;
    }
    /**
     * Only forwards to AsyncTask's default onPostExecute, which does nothing.
     */
    protected void handleResult(Void v){
        super.onPostExecute(v);
    }
}
