/*
 * Routes decoded push messages and send completions to a single ConnectionListener. Connect and
 * disconnect pass straight through. Received messages are dispatched by their numeric opcode,
 * while finished sends are dispatched by their "op" property parsed as an integer. Codes without a
 * case in either switch produce no callback.
 */
package push.parser;

import com.qihoo.pushsdk.utils.LogUtils;

import push.connection.ConnectionListener;
import push.connection.MessageCallback;
import push.message.PushMessage;

import java.nio.channels.SocketChannel;
import java.util.List;

public class MessageDispatcher implements MessageCallback<PushMessage> {


    public static final String tag = "b";

    /**
     * Receives every callback and is dereferenced without a null check, so it must be non-null.
     */
    public ConnectionListener listener;


    public MessageDispatcher(ConnectionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDisconnected() {
        LogUtils.d(tag, "StackProcessor onDisconnected");
        listener.onDisconnected();
    }


    @Override
    public void onConnected(SocketChannel socketChannel) {
        listener.onConnected(socketChannel);
    }


    @Override
    public void dispatch(List<PushMessage> pushMessages) {

        LogUtils.v(tag, "onMessageRawRecv");
        // A null or empty batch only logs an error, and no listener method is called.
        if (pushMessages != null && !pushMessages.isEmpty()) {

            for (PushMessage pushMessage : pushMessages) {
                // Opcodes 1, 3, 6, 7, 16 and 17 each map to one callback. Any other opcode, such
                // as 4 or 9, falls out of the switch silently.
                switch (pushMessage.getOpCode()) {

                    case 0x01:
                        listener.onRecvPong(pushMessage);
                        break;

                    case 0x6:
                        listener.onRecvBindAck(pushMessage);
                        break;

                    case 0x7:
                        listener.onRecvUnbindAck(pushMessage);
                        break;

                    case 0x03:
                        listener.onRecvMessage(pushMessage);
                        break;
                    case 16:
                        listener.onRecvManufacturerTokenAck(pushMessage);
                        break;

                    case 17:
                        listener.onRecvAliasAck(pushMessage);
                        break;
                }
            }
        } else {
            LogUtils.e(tag, "onMessageRawRecv rawMessage is null");
        }
    }


    @Override
    public void onSendFinished(PushMessage pushMessage, boolean success) {
        LogUtils.v(tag, "onMessageSendFinished");
        // The op property must hold a decimal integer, because Integer.parseInt throws on null or
        // non-numeric text and that exception propagates to the caller.
        String opCode = pushMessage.getProperty("op");
        switch (Integer.parseInt(opCode)) {

            case 0:
                listener.onSendPing(pushMessage, success);
                break;

            case 0x02:
                listener.onSendBind(pushMessage, success);
                break;

            case 0x04:
                listener.onSendMsgAck(pushMessage, success);
                break;

            case 0x05:
                listener.onSendUnBind(pushMessage, success);
                break;

            default:
                break;
        }
    }
}
