/*
 * Lazily created singleton that stores string values in a private SharedPreferences file named
 * after the app_name string. Each getInstance call replaces the shared static context and reloads
 * the file name, so getInstance must run before getPreference or setPreference.
 */
package com.calsaro.photocollageeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsaro.photocollageeditor.R;

public class AppPreferences {

    private static AppPreferences instance = null;
    private static Context context = null;
    public static String appName ;

    public static AppPreferences getInstance(Context context) {
        AppPreferences.context = context;
        appName  = context.getString(R.string.app_name);
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    public String getPreference(String prefKey) {
        // A missing key, or a context that was never set, yields "".
        String retService = "";
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = context.getSharedPreferences(appName, 0);
            retService = settings.getString(prefKey, "");
        }
        return retService;
    }

    public void setPreference(String prefKey , String prefValue ) {
        SharedPreferences settings = context.getSharedPreferences(appName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefKey, prefValue);
        // commit writes synchronously, blocking the caller until the value is stored.
        editor.commit();
    }
}
