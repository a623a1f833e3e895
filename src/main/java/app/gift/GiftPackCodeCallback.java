/*
 * Paging view contract fixed to gift pack code list results, adding no members.
 */
package app.gift;

import base.PagingView;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList;

public interface GiftPackCodeCallback extends PagingView<BeanGiftPackCodeList> {

}
