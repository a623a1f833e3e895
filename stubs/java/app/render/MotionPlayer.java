package app.render;

import com.telvifen.sdk.cubism.framework.rendering.android.CubismOffscreenSurfaceAndroid;

/**
 * Stand-in for the app's Live2D model (the avatar renderer is not rebuilt): it records the motion
 * and expression asked for; nothing is animated.
 */
public class MotionPlayer {
    private final CubismOffscreenSurfaceAndroid surface = new CubismOffscreenSurfaceAndroid();
    private String motion;
    private int motionPriority;
    private String expression;

    /** Starts a motion when its priority is at least the running one's; returns 1 if started. */
    public int startMotion(String name, int priority, Object finishedCallback) {
        if (motion != null && priority < motionPriority) {
            return -1;
        }
        motion = name;
        motionPriority = priority;
        return 1;
    }

    public void setExpression(String name) {
        expression = name;
    }

    public String getMotion() {
        return motion;
    }

    public String getExpression() {
        return expression;
    }

    public float getOpacity() {
        return 1.0f;
    }

    public CubismOffscreenSurfaceAndroid getSurface() {
        return surface;
    }
}
