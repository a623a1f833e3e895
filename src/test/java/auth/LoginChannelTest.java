package auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import auth2.QqConfig;
import auth2.QqLoginHandler;

@RunWith(RobolectricTestRunner.class)
public class LoginChannelTest {

    private final List<String> results = new ArrayList<>();

    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess(String channel, int action, Map<String, String> params) {
            results.add("success " + channel);
        }

        @Override
        public void onCancel(String channel, int action) {
            results.add("cancel " + channel);
        }

        @Override
        public void onError(String channel, int action, LoginException e) {
            results.add("error " + channel + " " + action + " " + e.getDefaultCode() + "/" + e.getCode());
        }
    };

    @Test
    public void qqLoginWithoutQqInstalledReportsTheSdkError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = LoginManager.getInstance(activity);
        manager.registerChannel("qq", new QqConfig("test-app"), QqLoginHandler.class.getName(), false);

        manager.login(activity, "qq", listener);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("error qq 3 30002/-6"), results);
    }

    @Test
    public void aChannelWithoutHandlerReportsNotConfigured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginManager.getInstance(activity).login(activity, "sina", listener);

        assertEquals(List.of("error sina 3 30000/35002"), results);
    }
}
