/*
 * Holds the app's display name as a shared, mutable static string.
 */
package com.calsaro.photocollageeditor.constants;

public class AppInfo {
    public static String appName = "Photo Collage";
}
