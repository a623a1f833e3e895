/*
 * Forwards a grid item tap, with the item and its position, to the listener stored on
 * PermissionGridHelper, read at tap time. If no listener is set, the tap is ignored.
 */
package community;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import org.jetbrains.annotations.NotNull;

import base.BaseListAdapter;

/**
 * Permission item click listener implementation
 */
public final class PermissionItemClickListener implements BaseListAdapter.OnItemClickListener<BeanPermissions> {
    @Override
    public void onItemClick(int position, @NotNull BeanPermissions item) {
        PermissionGridHelper.PermissionClickListener listener = PermissionGridHelper.getListener();
        if (listener != null) {
            listener.onPermissionClick(item, position);
        }
    }
}
