package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's in-process broadcasts as the screens use them: a screen that must exist once closes
 * its older copy when it opens, and finishAllActivities closes every screen but the task root.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastHelperTest {

    /** A screen that keeps one copy open, as SearchActivity does. */
    public static class SingleScreen extends BaseActivity {
        int closeId;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            closeId = BroadcastHelper.sendCloseActivity("SingleScreen");
        }

        @Override
        public void onBroadcastReceiver(String action, android.os.Bundle extras) {
            super.onBroadcastReceiver(action, extras);
            if (BroadcastHelper.shouldCloseActivity(action, extras, "SingleScreen", closeId)) {
                finish();
            }
        }
    }

    @Test
    public void openingASecondCopyClosesTheFirst() {
        SingleScreen first = Robolectric.buildActivity(SingleScreen.class).setup().get();
        SingleScreen second = Robolectric.buildActivity(SingleScreen.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void finishAllClosesScreensButNotTheTaskRoot() {
        ActivityController<BaseActivity> root = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> top = Robolectric.buildActivity(BaseActivity.class).setup();
        Shadows.shadowOf(top.get()).setIsTaskRoot(false);

        BroadcastHelper.finishAllActivities();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(top.get().isFinishing());
        assertFalse(root.get().isFinishing());
    }
}
