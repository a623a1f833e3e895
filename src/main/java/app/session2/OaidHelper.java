package app.session2;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

/**
 * The device's OAID for the statistics SDK, asked once from the LD SDK and kept; empty while it
 * has none (the LD stand-in never has one).
 */
public final class OaidHelper {

    private static volatile String oaid;
    private static volatile boolean asked;

    private OaidHelper() {
    }

    public static String getOaid() {
        if (TextUtils.isEmpty(oaid) && !asked) {
            asked = true;
            try {
                LDSdk.getOAID(new DeviceIdCallback() {
                    @Override
                    public void onValue(DeviceIdInfo info) {
                        if (info != null && !TextUtils.isEmpty(info.getOAID())) {
                            oaid = info.getOAID();
                        }
                    }
                });
            } catch (Throwable t) {
                AgentUtil.logError("Oaid", "", t);
            }
        }
        return oaid == null ? "" : oaid;
    }

    /**
     * The OAID of Honor's own identifier service (a device service that is not here); empty, so
     * the uploads that carry it leave it out.
     */
    public static String getHonorOaid() {
        return "";
    }

    /** Where the OAID came from. */
    public static String getOaidSource() {
        return "ld";
    }
}
