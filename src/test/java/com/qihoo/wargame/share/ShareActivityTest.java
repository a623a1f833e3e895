/*
 * Checks how an article is shared. The first test lets the router queue the share sheet, builds it
 * from that intent, clicks copy-link and checks the clipboard and that the sheet is finishing. The
 * second test drives ShareDispatcher directly: a clipboard share, then a Weibo share on the same
 * intent, then cancel. The third test fetches a picture through QqShare from a stub address that
 * carries a query, and checks the saved file.
 */
package com.qihoo.wargame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.router.AppRouter;
import app.share.QqShare;
import app.share.ShareDispatcher;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 83: the share sheet the router opens for a web article; its "copy link" puts the
 * article's title and address on the clipboard and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void copyLinkPutsTheArticleOnTheClipboardAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the first text and the last address reach the clipboard. The second text and the
        // image address do not appear in the expected clip.
        AppRouter.shareWithCopyLink(app, "冬季赛程", "赛程公布", "http://127.0.0.1/h5/news/cover.png",
                "http://127.0.0.1/h5/news/article?id=102");
        // The router only queues the sheet's intent, so the test takes it from the application's
        // queue and builds the activity itself.
        Intent intent = Shadows.shadowOf((Application) app).getNextStartedActivity();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        sheet.findViewById(R.id.f_share_ll_copy_link).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is the title, a newline, then the article address.
        assertEquals("冬季赛程\nhttp://127.0.0.1/h5/news/article?id=102",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aWeiboShareAfterACopyFailsAndCopiesNothing() {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ShareDispatcher dispatcher = new ShareDispatcher(app);
        Intent intent = new Intent().putExtra("share_type", "share2_clip_board")
                .putExtra("share_title", "冬季赛程").putExtra("share_url", "http://127.0.0.1/h5/news/article?id=102");
        dispatcher.setIntent(intent);
        // The clipboard share fills the clipboard, and its text is kept as the baseline for the
        // check after the Weibo share.
        dispatcher.startShare("share_default", (code, error, message) -> { });
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        List<Integer> results = new ArrayList<>();
        // The intent already given to the dispatcher is changed in place rather than passed again.
        intent.putExtra("share_type", "share2_weibo").putExtra("share_url", "http://127.0.0.1/h5/news/article?id=103");
        dispatcher.startShare("YOUR_WEIBO_APP_KEY", (code, error, message) -> results.add(code));
        dispatcher.cancel(); // as the sheet does when it closes: the clipboard channel lets go of its listener

        assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The Weibo callback must fire exactly once, with code 3. No call or a second call fails
        // the test.
        assertEquals(List.of(3), results);
    }

    @Test
    public void theQqFriendShareSavesAPictureWhoseAddressHasAQuery() {
        String url = StubServer.start().baseUrl() + "qrcode?text=wows";
        String[] saved = new String[1];
        // On failure the callback stores "", which still ends the wait; new File("") then has
        // length 0, so the assertion fails.
        new QqShare(RuntimeEnvironment.getApplication(), "qq-app-id", null)
                .fetchIcon(url, (success, path) -> saved[0] = success ? (String) path : "");
        Screens.waitUntil(() -> saved[0] != null, "no answer");
        assertTrue(saved[0], new File(saved[0]).length() > 0);
    }
}
