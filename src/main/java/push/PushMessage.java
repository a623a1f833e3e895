/*
 * Holds an incoming push Intent with the receiver that got it, exposed through plain getters.
 */
package push;

import android.content.Intent;

import com.qihoo.pushsdk.cx.QPushReceiver;

public class PushMessage {
    public Intent intent;
    public QPushReceiver receiver;

    public Intent getIntent() {
        return intent;
    }

    public QPushReceiver getReceiver() {
        return receiver;
    }
}
