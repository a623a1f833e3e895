package glide;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's image loaders cast what Glide hands out to the app's own request types; that holds
 * only when Glide picks up the app's module (GeneratedAppGlideModuleImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideHelperTest {

    @Test
    public void glideHandsOutTheAppsRequestTypes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GlideRequestManager manager = GlideHelper.requestManager(activity);
        assertTrue(manager.load("http://127.0.0.1/a.png") instanceof GlideRequestBuilder);
    }
}
