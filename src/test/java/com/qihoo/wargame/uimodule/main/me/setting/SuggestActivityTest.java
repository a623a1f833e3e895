/*
 * Opens SuggestActivity via AppRouter.openSuggestPage, sets image paths on the activity's fields
 * as a gallery result would, types text and submits. The class-wide StubServer records each
 * submission under feedback. Each test counts that list before submitting, waits until it grows,
 * then reads the newest entry. The stored images field must name uploaded file paths, one per
 * filled slot. Text of only spaces keeps the submit button disabled.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.EditText;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 72: feedback with an image; the image is uploaded first, then the feedback names it. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void feedbackWithAnImageIsStoredWithTheUploadedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openSuggestPage(app);
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();

        // The picture the gallery handed back (the gallery is the device's).
        activity.imagePath2 = picture(app, "shot.png");
        ((EditText) activity.findViewById(R.id.edit_tucao)).setText("地图加载太慢");
        // Counting first lets the wait below detect a new entry even when earlier tests already
        // stored feedback.
        int before = server.store().list("feedback").size();
        activity.findViewById(R.id.suggest_submit).performClick();

        Screens.waitUntil(() -> server.store().list("feedback").size() > before, "no feedback stored");
        List<Map<String, Object>> all = server.store().list("feedback");
        // The newest entry is the last one in the list.
        Map<String, Object> feedback = all.get(all.size() - 1);
        assertEquals("地图加载太慢", feedback.get("content"));
        String images = (String) feedback.get("images");
        // The value must start with a comma and contain a path under /files/.
        assertTrue(images, images.startsWith(",") && images.contains("/files/"));
        // The page must close after the submission; waitUntil fails with the given message if it
        // stays open.
        Screens.waitUntil(activity::isFinishing, "page stays open");
    }

    @Test
    public void blankTextCannotBeSentAndTwoImagesAreBothNamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openSuggestPage(app);
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        EditText text = activity.findViewById(R.id.edit_tucao);
        // Whitespace alone counts as blank, so the submit button must stay disabled.
        text.setText("   ");
        assertFalse(activity.findViewById(R.id.suggest_submit).isEnabled());

        int before = server.store().list("feedback").size();
        activity.imagePath1 = picture(app, "one.png");
        activity.imagePath2 = picture(app, "two.png");
        text.setText("两张截图");
        activity.findViewById(R.id.suggest_submit).performClick();
        Screens.waitUntil(() -> server.store().list("feedback").size() > before, "no feedback stored");
        List<Map<String, Object>> all = server.store().list("feedback");
        // With both slots filled, splitting on commas must give exactly two paths, and the two
        // uploads must yield different paths.
        String[] images = ((String) all.get(all.size() - 1).get("images")).split(",");
        assertEquals(2, images.length);
        assertTrue(images[0], images[0].contains("/files/"));
        assertTrue(images[1], images[1].contains("/files/"));
        assertFalse(images[0].equals(images[1]));
    }

    /**
     * Writes an 8x8 PNG into the app's cache directory and returns its path, so the upload reads a
     * real image file; try-with-resources closes the stream before the path is returned.
     */
    private static String picture(Application app, String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture.getPath();
    }
}
