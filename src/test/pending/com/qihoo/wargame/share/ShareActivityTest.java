package com.qihoo.wargame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 83: the share sheet's "copy link" puts the shared article on the clipboard and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void copyLinkPutsTheArticleOnTheClipboardAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("share_title", "冬季赛程")
                .putExtra("share_desc", "赛程公布")
                .putExtra("share_url", "http://127.0.0.1/h5/news/article?id=102")
                .putExtra("copylink_on", true);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        sheet.findViewById(R.id.f_share_ll_copy_link).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("【冬季赛程】赛程公布http://127.0.0.1/h5/news/article?id=102",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
    }
}
