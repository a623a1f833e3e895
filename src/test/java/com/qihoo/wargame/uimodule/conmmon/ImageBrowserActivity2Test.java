/*
 * Builds the image browser with a one-item url_list extra, takes it through setup and visible, and
 * recreates it as a configuration change would. It then checks that the first fragment the support
 * fragment manager holds still carries that URL as its image_url argument.
 */
package com.qihoo.wargame.uimodule.conmmon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The image browser pages through the pictures it is given. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivity2Test {

    /** Turning the device re-creates the browser, and its page still has the picture's address. */
    @Test
    public void theShownPictureSurvivesARecreate() {
        String url = "http://127.0.0.1:8080/a.png";
        // The list is copied into an ArrayList because putStringArrayListExtra takes an ArrayList,
        // while List.of gives an unmodifiable List of another type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity2.class)
                .putStringArrayListExtra("url_list", new ArrayList<>(List.of(url)));
        ActivityController<ImageBrowserActivity2> browser =
                Robolectric.buildActivity(ImageBrowserActivity2.class, intent).setup().visible();
        browser.recreate();
        // get(0) counts on the page fragment being the first fragment registered after the
        // recreate.
        Fragment page = browser.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(url, page.requireArguments().getString("image_url"));
    }
}
