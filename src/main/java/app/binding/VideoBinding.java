/*
 * Gives a video layout typed, final references to its root constraint layout, title text, surface
 * view and player container, which the constructor stores once on behalf of a subclass.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class VideoBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final FrameLayout playerContainer;
    public final SurfaceView surfaceView;
    public final TextView titleView;

    /**
     * The last parameter, container, fills playerContainer. The parameter order (root, title,
     * surface, container) differs from the field order above, so callers must follow the
     * parameters.
     */
    public VideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           ConstraintLayout rootLayout,
                           TextView titleView,
                           SurfaceView surfaceView,
                           FrameLayout container
                           ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.surfaceView = surfaceView;
        this.playerContainer = container;
    }
}
