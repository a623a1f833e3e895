/*
 * Holds the matrices, off-screen surface, clear color, touch point and frame sprite used to draw
 * Live2D models, and passes touches on to SpeechManager. initMatrices must run before
 * updateFrameSprite, because it creates the model whose surface id the sprite uses. Each frame,
 * beginFrameDraw picks the view's surface or the player's surface by renderTarget, creates it on
 * first use, binds it and clears it. endFrameDraw unbinds that surface and, for VIEW_FRAME_BUFFER,
 * draws it through the sprite, while drawFrameSprites draws each player's surface for
 * MODEL_FRAME_BUFFER. With NONE, all off-screen work is skipped.
 */
package app.render;

import com.telvifen.sdk.cubism.framework.math.CubismMatrix44;
import com.telvifen.sdk.cubism.framework.math.CubismViewMatrix;
import com.telvifen.sdk.cubism.framework.rendering.android.CubismOffscreenSurfaceAndroid;

import ui2.MotionPriority;
import ui2.TouchPoint;

/**
 * Rendering manager. Manages and renders Live2D models.
 */
public class ModelRenderer implements AutoCloseable {

    // Matrix for screen coordinates.
    public final CubismMatrix44 screenMatrix = CubismMatrix44.create();
    // Matrix for model and view coordinates.
    public final CubismViewMatrix viewMatrix = new CubismViewMatrix();
    // Off-screen surface for rendering.
    public CubismOffscreenSurfaceAndroid offscreenSurface = new CubismOffscreenSurfaceAndroid();
    // Render target selection value.
    public RenderTarget renderTarget = RenderTarget.NONE;
    // Clear color on the off-screen surface.
    public final float[] clearColor = new float[4];
    // Touch location.
    public final TouchPoint touchPoint = new TouchPoint();
    // Sprite for frame on which model is rendered.
    public DialogUtils frameSprite;
    // Live2D model.
    public BindAccountRequest model;

    // When true, the manager is flushed once before the next draw.
    public boolean pendingFlush;

    // The target location when rendering a model.
    public enum RenderTarget {

        /**
         * No render target selected
         */
        NONE,

        /**
         * Framebuffer specified by the model
         */
        MODEL_FRAME_BUFFER,

        /**
         * Framebuffer specified by the view
         */
        VIEW_FRAME_BUFFER
    }

    /**
     * Object initialization
     */
    public ModelRenderer() {
        // The default clear color is white with alpha 0, so off-screen surfaces start transparent.
        clearColor[0] = 1.0f;
        clearColor[1] = 1.0f;
        clearColor[2] = 1.0f;
        clearColor[3] = 0.0f;
    }

    /**
     * Initializes the view and screen matrices.
     */
    public void initMatrices() {
        int width = Live2dDelegate.getInstance().getWidth();
        int height = Live2dDelegate.getInstance().getHeight();

        // Example: a 1920x1080 view gives a ratio of about 1.778, so the view spans x from -1.778
        // to 1.778.
        float ratio = (float) width / (float) height;
        float leftX = -ratio;
        float rightX = ratio;
        float bottomY = MotionPriority.ScreenEdge.LEFT.getValue();
        float topY = MotionPriority.ScreenEdge.RIGHT.getValue();

        viewMatrix.setScreenRect(leftX, rightX, bottomY, topY);
        viewMatrix.scale(MotionPriority.ScaleLimit.DEFAULT.getValue(),
                MotionPriority.ScaleLimit.DEFAULT.getValue());

        screenMatrix.loadIdentity();
        // The longer pixel side is mapped onto the matching logical extent; for 1920x1080, screenW
        // is about 3.556 and the scale about 0.00185 per pixel. The negative y factor flips device
        // y, which grows downward, and the translation centres the pixel grid on the view middle.
        if (width > height) {
            float screenW = Math.abs(leftX - rightX);
            screenMatrix.scaleRelative(screenW / width, -screenW / width);
        } else {
            float screenH = Math.abs(bottomY - topY);
            screenMatrix.scaleRelative(screenH / height, -screenH / height);
        }
        screenMatrix.translateRelative(-width * 0.5f, -height * 0.5f);

        viewMatrix.setMaxScale(MotionPriority.ScaleLimit.MAX.getValue());
        viewMatrix.setMinScale(MotionPriority.ScaleLimit.MIN.getValue());
        viewMatrix.setMaxScreenRect(MotionPriority.ScreenBounds.LEFT.getValue(),
                MotionPriority.ScreenBounds.RIGHT.getValue(),
                MotionPriority.ScreenBounds.BOTTOM.getValue(),
                MotionPriority.ScreenBounds.TOP.getValue());


        // Every call creates a new model, which updateFrameSprite and close then use.
        model = new BindAccountRequest();

    }


    public void updateFrameSprite() {
        int width = Live2dDelegate.getInstance().getWidth();
        int height = Live2dDelegate.getInstance().getHeight();

        Live2dDelegate.getInstance().beginFrame();

        float x = width * 0.5f;
        float y = height * 0.5f;

        int id = model.getSurfaceId();

        // The sprite is created once, using the surface id of the model at that moment; later
        // calls only resize it and keep that first id.
        if (frameSprite == null) {
            frameSprite = new DialogUtils(x, y, width, height, 0, id);
        } else {
            frameSprite.setBounds(x, y, width, height);
        }


    }

    /**
     * release resource.
     */
    @Override
    public void close() {
        if (model != null) {
            model.close();
        }
    }


    /**
     * The stored touchPoint is converted with screenMatrix alone, whereas onTouchesMoved also
     * applies the inverse view transform. The touch is reset to 0,0 before the release is
     * reported.
     */
    public void onTouchesEnded(float pointX, float pointY) {
        SpeechManager sm = SpeechManager.getInstance();
        sm.updateTouch(0.0f, 0.0f);

        float viewX = screenMatrix.transformX(touchPoint.getX());
        float viewY = screenMatrix.transformY(touchPoint.getY());
        DebugLog.log("Touches ended x: " + viewX + ", y:" + viewY);
        sm.releaseTouch(viewX, viewY);

    }


    /**
     * The conversion reads touchPoint before moveTo updates it, so the coordinates sent are from
     * the previous touch event.
     */
    public void onTouchesMoved(float pointX, float pointY) {
        float viewX = this.deviceToViewX(touchPoint.getX());
        float viewY = this.deviceToViewY(touchPoint.getY());
        touchPoint.moveTo(pointX, pointY);

        SpeechManager sm = SpeechManager.getInstance();
        sm.updateTouch(viewX, viewY);

    }


    /**
     * Must be paired with beginFrameDraw using the same renderTarget and player, so that the
     * surface ended here is the one begun there.
     */
    public void endFrameDraw(MotionPlayer player) {
        if (this.renderTarget != RenderTarget.NONE) {
            CubismOffscreenSurfaceAndroid surface;
            if (this.renderTarget == RenderTarget.VIEW_FRAME_BUFFER) {
                surface = offscreenSurface;
            } else {
                surface = player.getSurface();
            }
            surface.endDraw();
            if (this.renderTarget == RenderTarget.VIEW_FRAME_BUFFER && frameSprite != null) {
                frameSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                int id = surface.getColorBuffer()[0];
                float[] uvVertex = {1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                frameSprite.draw(id, uvVertex);
            }
        }
    }


    public void beginFrameDraw(MotionPlayer player) {
        if (this.renderTarget != RenderTarget.NONE) {
            CubismOffscreenSurfaceAndroid surface;
            if (this.renderTarget == RenderTarget.VIEW_FRAME_BUFFER) {
                surface = offscreenSurface;
            } else {
                surface = player.getSurface();
            }

            // The surface is created at the current view size on first use; a surface that is
            // already valid is reused even if the size has changed since.
            if (!surface.isValid()) {
                int width = Live2dDelegate.getInstance().getWidth();
                int height = Live2dDelegate.getInstance().getHeight();
                surface.createOffscreenSurface(width, height, null);
            }
            surface.beginDraw(null);
            surface.clear(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        }
    }


    public void drawFrameSprites() {

        // The flag is cleared before flushing, so one request produces exactly one flush.
        if (pendingFlush) {
            pendingFlush = false;
            SpeechManager.getInstance().flush();
        }

        SpeechManager manager = SpeechManager.getInstance();
        manager.prepare();


        if (renderTarget == RenderTarget.MODEL_FRAME_BUFFER && frameSprite != null) {
            float[] uvVertex = {1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            MotionPlayer player;
            for (int i = 0; i < manager.size(); i++) {
                player = manager.getPlayer(i);

                float alpha = 1.0f;
                // The first player is always drawn fully opaque; later players use their own
                // opacity, and null entries are skipped.
                if (i >= 1 && player != null) {
                    alpha = player.getOpacity();
                }


                frameSprite.setColor(1.0f, 1.0f, 1.0f, alpha);

                if (player != null) {
                    int id = player.getSurface().getColorBuffer()[0];
                    frameSprite.draw(id, uvVertex);
                }
            }
        }
    }


    /**
     * Alpha is left unchanged, so the clear stays as transparent as it was set in the constructor.
     */
    public void setClearColor(float r, float g, float b) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
    }


    /**
     * Converts device pixels to screen units, then undoes the view matrix's scale and translation
     * to get model view coordinates.
     */
    public float deviceToViewX(float deviceX) {
        float screenX = screenMatrix.transformX(deviceX);
        return viewMatrix.invertTransformX(screenX);
    }


    public float deviceToViewY(float deviceY) {
        float screenY = screenMatrix.transformY(deviceY);
        return viewMatrix.invertTransformY(screenY);
    }


    /**
     * Intended for the start of a touch, so that onTouchesMoved and onTouchesEnded read a fresh
     * touchPoint.
     */
    public void recordTouch(float pointX, float pointY) {
        touchPoint.reset(pointX, pointY);
    }


    /**
     * Takes effect on the next beginFrameDraw; changing it between begin and end would end a
     * different surface from the one begun.
     */
    public void setRenderTarget(RenderTarget target) {
        renderTarget = target;
    }
}
