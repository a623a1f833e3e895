/*
 * Broadcasts the happy listener's updated comment bean once the like animation reports back,
 * whatever the success flag or data.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import callback2.ResultCallback;

public class HappyResultCallback implements ResultCallback {
    final  HappyClickListener owner;
    public HappyResultCallback(HappyClickListener owner) {
        this.owner=owner;
    }

    @Override
    public void onResult(boolean isSuccess, Object data) {
        TankCommentItemView.callNotifyCommentChanged(owner.itemView,owner.position,owner.bean);
    }
}
