package com.calsaro.photocollageeditor.Activities;

/**
 * What the collage screen's tools do to the collage fragment shown. Every collage fragment
 * implements it.
 */
public interface CollageOperations {

    void setBackgroundImage(int resId);

    void setContainerMargin(int margin);

    void setImageMargins(int margin);

    /** Rotates each slot by the angle, with a margin of its size. */
    void setImageRotation(int angle);

    void setCornerRadius(int radius);
}
