/*
 * Holds the image picker's settings as Android resource ids plus selection limits, exposed only
 * through getters. The class has no constructor or setters, so every value is the initializer
 * written on its field. Callers read these values to size the camera area and selected-image
 * strip, pick icons and backgrounds, and bound how many images may be chosen.
 */
package com.calsaro.photocollageeditor.multiselect;

import com.calsaro.photocollageeditor.R;

public class PickerConfig {


    /**
     * Has no initializer, so it is 0, unlike the other resource fields.
     */
    private int previewRes;
    private int titleRes = R.string.toolbar_title;
    /**
     * Integer.MAX_VALUE leaves no practical upper limit, and a minCount of 0 accepts an empty
     * selection.
     */
    private int maxCount = Integer.MAX_VALUE;
    private int minCount = 0;
    private int cameraHeightRes = R.dimen.ted_picker_camera_height;
    private int cameraIconRes = R.drawable.ic_camera;
    private int buttonBgRes = R.drawable.btn_bg;
    private int clearIconRes = R.drawable.ic_clear;
    private int selectedImageHeightRes = R.dimen.ted_picker_selected_image_height;
    private int defaultDirectoryRes = R.string.default_directory;
    private boolean singleMode=false;

    public int getCameraHeightRes() {
        return cameraHeightRes;
    }

    public int getDefaultDirectoryRes() {
        return defaultDirectoryRes;
    }

    public int getSelectedImageHeightRes() {
        return selectedImageHeightRes;
    }

    public int getPreviewRes() {
        return previewRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getCameraIconRes() {
        return cameraIconRes;
    }

    public int getButtonBgRes() {
        return buttonBgRes;
    }

    public int getClearIconRes() {
        return clearIconRes;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

}
