package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jump of a tapped push: a numeric jump_data is routed as its text, the jump is made once
 * even when the same launch intent is read again, and a jumpData that is not a JSON object
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJumpHelperTest {

    @Test
    public void aTappedJumpIsMadeOnceAndANumericIdRoutesAsText() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Intent launch = tapped("{\"jump_type\":\"shipinsidelink\",\"jump_data\":3002}");

        PushJumpHelper.handleJump(main, launch);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShipWikiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3002", opened.getStringExtra("tank_id"));

        PushJumpHelper.handleJump(main, launch);
        assertNull(shadowOf(main).getNextStartedActivity());

        PushJumpHelper.handleJump(main, tapped("3002"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Intent tapped(String jumpData) {
        PushMessageModel model = new PushMessageModel();
        model.jumpData = jumpData;
        return new Intent().putExtra("key_message", model);
    }
}
