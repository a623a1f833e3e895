package com.qihoo.wg.wows.stub.shadow;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the host's part of GLSurfaceView under Robolectric (no GL, no surface, no GL
 * thread on the desktop JVM): once the view is laid out, its renderer is told on the main thread
 * that the surface was created and what size it has (again when the size changes), and it draws
 * a frame (onDrawFrame) each time a render is requested. No GL context exists, so the renderer
 * gets null for its GL and config arguments. Registered for every test and the start command in
 * src/test/resources/robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlSurface extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) ->
                v.post(this::surfaceLaidOut));
    }

    private void surfaceLaidOut() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (view.getWidth() != width || view.getHeight() != height) {
            width = view.getWidth();
            height = view.getHeight();
            renderer.onSurfaceChanged(null, width, height);
        }
    }

    @Implementation
    protected void requestRender() {
        view.post(() -> {
            if (created) renderer.onDrawFrame(null);
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }
}
