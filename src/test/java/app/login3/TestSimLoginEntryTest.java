package app.login3;

import static org.junit.Assert.assertEquals;

import com.qihoo.wg.wows.testing.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14 from the login entry: given a test SIM, the start command puts that carrier's SIM in the
 * phone, so the login entry finds a carrier that can serve a one-tap login.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSimLoginEntryTest {

    @After
    public void takeOutTheSim() {
        System.clearProperty("carrier.testSim");
    }

    @Test
    public void aTelecomTestSimIsATelecomSimInThePhone() {
        System.setProperty("carrier.testSim", "CT:189****0001");
        Device.boot();
        assertEquals(TelephoneUtils.OPERATOR_CT, TelephoneUtils.getUsableOperator(RuntimeEnvironment.getApplication()));
    }
}
