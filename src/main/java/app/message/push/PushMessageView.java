package app.message.push;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;

import app.ui.ProgressView;
import base.PagingView;

/** The screen of one system sender's messages, as MessagePushListFragment drives it. */
public interface PushMessageView extends PagingView<BeanPushMessage>, ProgressView {

    /** The id of the system sender whose messages are listed. */
    String getSysUserId();

    RecyclerView getRecyclerView();

    void showWaitDialog();

    void dismissWaitDialog();

    /** Follows a message's link (jump type and value), as a click on it does. */
    void jumpByType(String type, String value);
}
