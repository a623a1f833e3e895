/*
 * Adds to the adapter access the callbacks the message-center presenter needs: whether a refresh
 * succeeded, and the parsed data for the message count.
 */
package app.message.ui;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;

import org.jetbrains.annotations.NotNull;

import app.ui2.AdapterProvider;

public interface MessageCenterView extends AdapterProvider<BeanSysAnnouce> {
    void onRefreshComplete(boolean success);
    void setMessageCount(@NotNull BeanMessageCenter beanMessageCenter);
}
