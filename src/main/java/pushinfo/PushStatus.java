package pushinfo;

import android.content.Context;

import com.qihoo.pushsdk.cx.PushClient;
import com.qihoo.pushsdk.cx.PushService;

/** A one-line description of the push connection, for the log. */
public class PushStatus {
    public static String describe(Context context) {
        PushClient client = PushService.getPushClient();
        if (client == null) {
            return "push: not started";
        }
        return "push: uid=" + client.getUid() + ", connected=" + client.isConnected() + ", working=" + client.isWorking();
    }
}
