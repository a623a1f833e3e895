package com.qihoo.wargame.uimodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Job 7: the app's deep link wows://activity?jump_type=..&jump_data=.. opens the main screen with
 * the jump to perform; a link without them opens the main screen plainly.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerActivityTest {

    @Test
    public void linkWithAJumpOpensTheMainScreenCarryingIt() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wows://activity?jump_type=h5&jump_data=http%3A%2F%2F127.0.0.1%2Fh5%2Fnews"));
        DeepLinkHandlerActivity handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class, link).setup().get();

        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("deeplink_jump_type"));
        assertEquals("http://127.0.0.1/h5/news", next.getStringExtra("deeplink_jump_data"));
        assertTrue(handler.isFinishing());
    }

    @Test
    public void linkOfAnotherHostOpensTheMainScreenWithoutAJump() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wows://other?jump_type=h5&jump_data=x"));
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, link).setup();

        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getStringExtra("deeplink_jump_type"));
    }
}
