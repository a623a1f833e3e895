/*
 * Checks InputValidator's phone and email rules under Robolectric: valid inputs return true, and
 * each rejected input returns false and raises its own error toast, which is read after the main
 * looper runs.
 */
package account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.host.StringIds;

/**
 * The phone and email rules that the login and register pages check before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void phoneAndEmailRules() {
        Context ctx = RuntimeEnvironment.getApplication();
        // +86 numbers use the mainland mobile pattern; other countries use the page's pattern.
        assertTrue(InputValidator.checkPhone(ctx, "13800138000", "+86", "\\s*[0-9]{5,15}"));
        assertTrue(InputValidator.checkPhone(ctx, "20123456", "+44", "\\s*[0-9]{5,15}"));
        assertTrue(InputValidator.checkEmail(ctx, "a@b.cn"));

        // Ten digits fit the passed pattern, yet the +86 check rejects it, so for +86 the page's
        // pattern is not used as a fallback.
        assertFalse(InputValidator.checkPhone(ctx, "2380013800", "+86", "\\s*[0-9]{5,15}"));
        // Running the main looper first lets a toast queued there be shown before the latest one
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ctx.getString(StringIds.invalidPhoneMsg), ShadowToast.getTextOfLatestToast());

        assertFalse(InputValidator.checkEmail(ctx, "a.b.cn"));
        ShadowLooper.idleMainLooper();
        assertEquals(ctx.getString(StringIds.invalidEmailMsg), ShadowToast.getTextOfLatestToast());
    }
}
