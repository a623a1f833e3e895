package app.render;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app's Live2D render delegate (the avatar renderer is not rebuilt). It keeps the
 * surface size and the page's context and routes touches and frames to ModelRenderer; no model is
 * loaded and nothing is drawn, so the avatar area shows its placeholder background.
 */
public class Live2dDelegate {
    private static Live2dDelegate instance;

    private Context context;
    private ModelRenderer view;
    private int width;
    private int height;

    public static synchronized Live2dDelegate getInstance() {
        if (instance == null) {
            instance = new Live2dDelegate();
        }
        return instance;
    }

    public static Live2dDelegate instance() {
        return getInstance();
    }

    public void attach(Activity activity) {
        context = activity;
    }

    public Context getContext() {
        return context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void onSurfaceCreated() {
        if (view == null) {
            view = new ModelRenderer();
        }
    }

    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        if (view == null) {
            view = new ModelRenderer();
        }
        view.initMatrices();
        view.updateFrameSprite();
    }

    /** Per-frame bookkeeping of the renderer; no GL state exists here. */
    public void beginFrame() {
    }

    public void drawFrame() {
        if (view != null) {
            view.drawFrameSprites();
        }
    }

    public void onTouchBegan(float x, float y) {
        if (view != null) {
            view.recordTouch(x, y);
        }
    }

    public void onTouchMoved(float x, float y) {
        if (view != null) {
            view.onTouchesMoved(x, y);
        }
    }

    public void onTouchEnded(float x, float y) {
        if (view != null) {
            view.onTouchesEnded(x, y);
        }
    }

    public void pause() {
    }

    public void release() {
        if (view != null) {
            view.close();
            view = null;
        }
        SpeechManager.getInstance().flush();
        context = null;
    }
}
