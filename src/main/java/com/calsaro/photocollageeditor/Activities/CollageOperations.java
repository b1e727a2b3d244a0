/*
 * The only link between the collage screen and its layouts: CollageEditingActivity calls these
 * methods on whichever fragment fills fl_Collage. Each one takes a seek bar's value or a drawable
 * id.
 */
package com.calsaro.photocollageeditor.Activities;

/**
 * What the collage screen's tools do to the collage fragment shown. Every collage fragment
 * implements it.
 */
public interface CollageOperations {

    void setBackgroundImage(int resId);

    void setContainerMargin(int margin);

    void setImageMargins(int margin);

    /** Rotates the slots by the angle; most layouts also give each a margin of the angle's size. */
    void setImageRotation(int angle);

    void setCornerRadius(int radius);
}
