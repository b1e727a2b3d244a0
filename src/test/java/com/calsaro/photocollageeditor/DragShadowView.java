package com.calsaro.photocollageeditor;

import android.content.ClipData;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The window system's side of a drag, which Robolectric's windows lack: it keeps the local state
 * that a drag starts with, for the test to drop. Set for every test in robolectric.properties.
 */
@Implements(View.class)
public class DragShadowView extends ShadowView {

    public static Object localState;

    @Implementation
    protected boolean startDragAndDrop(ClipData data, View.DragShadowBuilder builder, Object state, int flags) {
        localState = state;
        return true;
    }
}
