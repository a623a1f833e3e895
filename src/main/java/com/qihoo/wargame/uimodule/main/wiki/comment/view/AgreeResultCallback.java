/*
 * Broadcasts the agree listener's updated comment bean once the like animation reports back,
 * whatever the success flag or data.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import callback2.ResultCallback;

public class AgreeResultCallback implements ResultCallback {
    final AgreeClickListener owner;
    public AgreeResultCallback(AgreeClickListener owner) {
        this.owner=owner;
    }

    @Override
    public void onResult(boolean isSuccess, Object data) {
        TankCommentItemView.callNotifyCommentChanged(owner.itemView,owner.position,owner.bean);
    }
}
