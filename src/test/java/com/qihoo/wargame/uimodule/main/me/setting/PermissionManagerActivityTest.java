/*
 * Builds PermissionManagerActivity on its own and checks that its RecyclerView holds seven rows.
 * It then brings the row at position 5 into a bound view holder and taps it. The tap must start
 * the system's app-notification settings action with the app's package name in EXTRA_APP_PACKAGE.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 70: reviewing the app's permissions. The list names each permission; the push entry opens
 * the system's notification settings of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    @Test
    public void listsThePermissionsAndOpensNotificationSettingsForPush() {
        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class).setup().visible().get();
        // Idling lets the adapter's posted work finish before the item count is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());

        // The push entry is the sixth row; scroll it into view.
        list.scrollToPosition(5);
        // scrollToPosition only requests the scroll; measuring and laying the list out at its
        // current size makes it bind that row, so findViewHolderForAdapterPosition returns a
        // holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View push = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("消息推送", ((TextView) push.findViewById(R.id.tv_title)).getText().toString());
        assertTrue("the push entry is shown", push != null);
        push.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        // The intent must name this app's package, so the settings page opens for this app.
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
