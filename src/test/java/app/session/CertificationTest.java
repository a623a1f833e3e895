package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.comment.ShipCommentSubmitActivity;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.router.AppRouter;
import app.widget.CommonAlertDialog;

/**
 * Job 29: writing a ship comment (like posting or changing the avatar) first asks the API server
 * whether the signed-in user is real-name certified. The stand-in server refuses the accounts its
 * setting lists (13900139000) until a record of kind "certification" for the user is stored, as
 * the real-name page would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private Activity activity;

    /** Each test signs in its own user, as the server keeps its records for the whole class. */
    private void signIn(String name) {
        LoginManager.getInstance().setSdkLoginData(null, LoginData.from(StandInAccounts.make(name)), true);
        CertificationUtils.INSTANCE.clearCertification();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SubmitCommentBean comment() {
        SubmitCommentBean bean = new SubmitCommentBean();
        bean.tankId = "4181";
        bean.tankName = "Yamato";
        return bean;
    }

    @Test
    public void anUncertifiedUserIsOfferedTheRealNamePage() {
        signIn("13900139000");
        AppRouter.submitShipComment(activity, comment());
        waitUntil(() -> realNameDialog() != null);

        CommonAlertDialog dialog = realNameDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去认证", dialog.negativeButton.getText().toString());
        dialog.negativeButton.performClick();

        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleBaseWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/realname", web.getStringExtra("url"));

        // Certified on that page, the user tries again: the app asks the server afresh.
        certify("13900139000");
        AppRouter.submitShipComment(activity, comment());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ShipCommentSubmitActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void certify(String name) {
        Map<String, Object> certified = new LinkedHashMap<>();
        certified.put("q", StandInAccounts.make(name).q);
        certified.put("identit", true);
        server.store().add("certification", certified);
    }

    @Test
    public void aCertifiedUserGetsTheCommentPage() {
        signIn("certified");

        AppRouter.submitShipComment(activity, comment());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShipCommentSubmitActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("4181", ((SubmitCommentBean) page.getSerializableExtra("tank_model")).tankId);
    }

    /** Signed out, the server cannot tell: the user is told and the comment page stays closed. */
    @Test
    public void whenTheServerCannotTellTheCommentPageStaysClosed() {
        signIn("leaving");
        LoginManager.getInstance().logout();

        AppRouter.submitShipComment(activity, comment());
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("获取实名认证信息失败", told.getText().toString());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The real-name dialog among those shown in this test: not simply the latest, as a web page
     * still open from an earlier test shows its loading dialog when the sign-in is broadcast.
     */
    private static CommonAlertDialog realNameDialog() {
        return (CommonAlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommonAlertDialog).findFirst().orElse(null);
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
