/*
 * A ServiceConnection bound to one PushManager. On connection it stores a Messenger over the
 * binder, clears the manager's binding flag and drains pendingMessages in order; on disconnect it
 * clears both the messenger and the flag. Every access to those PushManager fields here holds the
 * manager's monitor.
 */
package app.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Iterator;

/** PushManager's binding to the push service: once bound, the queued messages are sent through its Messenger. */
public class PushServiceConnection implements ServiceConnection {
    private final PushManager manager;

    public PushServiceConnection(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Other code that uses these fields must lock the same manager for the drain to see a
        // stable queue.
        synchronized (manager) {
            manager.remoteMessenger = new Messenger(service);
            manager.binding = false;
            Iterator<Message> it = manager.pendingMessages.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                try {
                    // A message leaves the queue only after send succeeds; the first
                    // RemoteException drops the messenger and stops the loop, so with three queued
                    // and the second failing, the first is gone and the second and third stay
                    // queued.
                    manager.remoteMessenger.send(message);
                    it.remove();
                } catch (RemoteException e) {
                    manager.remoteMessenger = null;
                    break;
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (manager) {
            // The pending queue is left alone here, so messages queued earlier are still there for
            // the next connection.
            manager.remoteMessenger = null;
            manager.binding = false;
        }
    }
}
