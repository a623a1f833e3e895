/*
 * A paging view of message items that also reports its list type, which may be null.
 */
package app.message;

import base.PagingView;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageInfo;

import org.jetbrains.annotations.Nullable;

public interface MessageListProvider extends PagingView<BeanMessageInfo> {

    @Nullable
    String getListType();
}
