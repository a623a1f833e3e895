/*
 * Forwards GLSurfaceView render callbacks to the shared Live2dDelegate, which draws each frame and
 * receives surface creation and size changes. The renderer also posts EventBus events. A
 * background event with value "1" is posted each time the surface is created, and a
 * SurfaceReadyEvent is posted only once, after the first size change. Errors from drawing are
 * logged so that they do not propagate out of onDrawFrame.
 */
package speech.live2d;

import android.opengl.GLSurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wargame.speech.bean.BeanAiPageBackGround;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.route.Logger;

import app.render.Live2dDelegate;

import org.greenrobot.eventbus.EventBus;

import vf.AiPageBackground;
import vf.SurfaceReadyEvent;

public class Live2dGlRenderer implements GLSurfaceView.Renderer {

    public final AppCompatActivity activity;
    /**
     * True until the first onSurfaceChanged and never reset, so a recreated surface does not post
     * SurfaceReadyEvent again.
     */
    public boolean firstFrame = true;

    public Live2dGlRenderer(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            Live2dDelegate.getInstance().drawFrame();
        } catch (Exception e) {
            Logger.logDebug("LAppDelegate", new StringBuilder().append("onDrawFrame: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.logDebug("LAppDelegate", "GLRenderer的onSurfaceChanged被调用");
        // The delegate gets the new size before the ready event is posted, so listeners see it
        // already sized.
        Live2dDelegate.getInstance().onSurfaceChanged(width, height);
        // Posted only on the first size change
        if (firstFrame) {
            EventBus.getDefault().post(SurfaceReadyEvent.factory.create());
            firstFrame = false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.logDebug("LAppDelegate", "GLRenderer的onSurfaceCreated被调用");
        Live2dDelegate.getInstance().onSurfaceCreated();
        // This is posted on every surface creation, including when GLSurfaceView recreates the
        // surface after losing its GL context.
        EventBus.getDefault().post(AiPageBackground.factory.create(new BeanAiPageBackGround("1")));
    }
}
