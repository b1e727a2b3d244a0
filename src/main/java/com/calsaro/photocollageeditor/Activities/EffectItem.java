/*
 * An immutable pair of drawable ids for one effect. EffectListAdapter shows the thumbnail, and
 * getOverlayResId gives the picture laid over the photo.
 */
package com.calsaro.photocollageeditor.Activities;

/**
 * One entry of the editor's effects strip: a thumbnail and the overlay it lays over the photo.
 */
public class EffectItem {

    private final int thumbnailResId;
    private final int overlayResId;

    public EffectItem(int thumbnailResId, int overlayResId) {
        this.thumbnailResId = thumbnailResId;
        this.overlayResId = overlayResId;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    public int getOverlayResId() {
        return overlayResId;
    }
}
