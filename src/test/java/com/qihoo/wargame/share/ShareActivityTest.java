package com.qihoo.wargame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 83: the share sheet the router opens for a web article; its "copy link" puts the
 * article's title and address on the clipboard and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void copyLinkPutsTheArticleOnTheClipboardAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        AppRouter.shareWithCopyLink(app, "冬季赛程", "赛程公布", "http://127.0.0.1/h5/news/cover.png",
                "http://127.0.0.1/h5/news/article?id=102");
        Intent intent = Shadows.shadowOf((Application) app).getNextStartedActivity();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        sheet.findViewById(R.id.f_share_ll_copy_link).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("冬季赛程\nhttp://127.0.0.1/h5/news/article?id=102",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
    }
}
