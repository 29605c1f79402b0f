package com.DD.dongapp;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView with a surface, as the host creates one for a window: its holder's
 * getSurface() is null in Robolectric. Set for every test in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

    /**
     * One holder per shadowed view, built once, so every getHolder() call returns the same holder
     * and the same Surface.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(false));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    /**
     * Replaces SurfaceView.getHolder() for each SurfaceView that Robolectric creates, so views
     * asking for a surface get a real one.
     */
    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
