/*
 * Sets up a four-column grid of publish permission items and routes item taps to a single
 * process-wide listener. The listener lives in a static field, and the click adapter reads it at
 * tap time, so setting or clearing it after setup still takes effect.
 */
package community;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tabs.ViewExtensionsKt;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import photo.PhotoSpaceItemDecoration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.AppUtils;
import app.route.ListUtils;

/**
 * Unified helper for publish permissions configuration
 */
public final class PermissionGridHelper {

    /**
     * Permission click listener interface
     */
    public interface PermissionClickListener {
        void onPermissionClick(@Nullable BeanPermissions pm, int position);
    }

    @Nullable
    public static PermissionClickListener listener;

    @NotNull
    public static final PermissionGridHelper INSTANCE = new PermissionGridHelper();

    /**
     * Get current permission click listener
     */
    public static PermissionClickListener getListener() {
        return listener;
    }

    /**
     * Set permission click listener
     */
    public void setListener(@Nullable PermissionClickListener listener) {
        PermissionGridHelper.listener = listener;
    }

    /**
     * Setup publish permission grid
     * @param context Context
     * @param rv RecyclerView to setup
     * @param publishPms Permission list
     */
    public void setupPermissionGrid(@Nullable Context context, @Nullable RecyclerView rv,
                                     @Nullable ArrayList<BeanPermissions> publishPms) {
        // The empty check runs before filtering, so a list that holds only aiTank entries still
        // builds an empty grid.
        if (context == null || rv == null || ListUtils.isEmpty(publishPms)) {
            return;
        }

        // Remove aiTank permission
        Iterator<BeanPermissions> iterator = publishPms != null ? publishPms.iterator() : null;
        while (iterator != null && iterator.hasNext()) {
            BeanPermissions pm = iterator.next();
            if (Objects.equals(pm.getType(), "aiTank")) {
                iterator.remove();
            }
        }

        // Setup adapter and RecyclerView
        PublishMenuAdapter adapter = new PublishMenuAdapter(context);
        rv.addItemDecoration(new PhotoSpaceItemDecoration(4, AppUtils.dpToPx(20f)));

        // Cell size is the screen width minus 100 dp, split over four columns. With a width of
        // 1080 and dpToPx(100f) returning 300, each cell gets (1080 − 300) / 4 = 195.
        adapter.setSize((int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(100f)) / 4f));
        // This column count matches the 4 passed to the spacing decoration above.
        ViewExtensionsKt.bindLayoutAndAdapter(rv, new GridLayoutManager(context, 4), adapter);
        adapter.replaceItems(publishPms);
        adapter.setOnItemClickListener(new PermissionItemClickListener());
    }
}
