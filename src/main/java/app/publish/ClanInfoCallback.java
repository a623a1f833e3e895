/*
 * Turns a clan-data result into an attachment on the publish screen. When loadClanInfo delivers
 * non-null data, the clicked permission's type and the clan data are stored on the controller's
 * shared moreExtraInfo. The panel is then rebuilt by showMoreInfoView. Its callback scrolls to the
 * bottom after a delay and reports TRUE to the finish listener. A null result leaves everything
 * unchanged and calls no listener.
 */
package app.publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import app.view.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class ClanInfoCallback implements Function1<BeanClanInfo, Unit> {
    public final PublishPostController controller;
    public final BeanPermissions permission;
    public final ResultCallback<Boolean> onFinishListener;

    public ClanInfoCallback(PublishPostController controller, BeanPermissions permission, ResultCallback<Boolean> onFinishListener) {
        this.controller = controller;
        this.permission = permission;
        this.onFinishListener = onFinishListener;
    }

    /**
     * The shown flag from showMoreInfoView is ignored and TRUE is always passed on. It is skipped
     * entirely when showMoreInfoView returns early for a missing binding or panel.
     */
    public static final void onInfoShown(PublishPostController controller, ResultCallback<Boolean> onFinishListener, Boolean shown) {
        controller.scrollToBottomDelayed();
        if (onFinishListener != null) {
            onFinishListener.onResultBack(Boolean.TRUE);
        }
    }

    public final void onClanInfo(@Nullable BeanClanInfo data) {
        if (data != null) {
            BeanMoreExtraInfo extraInfo = controller.moreExtraInfo;
            if (extraInfo != null) {
                extraInfo.setMoreInfoType(permission.getType());
            }
            BeanMoreExtraInfo extraInfo2 = controller.moreExtraInfo;
            if (extraInfo2 != null) {
                extraInfo2.setClanInfoData(data);
            }
            // The type "clan" set above selects the clan view inside showMoreInfoView, which also
            // stores this object back as moreExtraInfo.
            controller.showMoreInfoView(controller.moreExtraInfo, shown -> onInfoShown(controller, onFinishListener, shown));
        }
    }

    /**
     * Kotlin function entry used by loadClanInfo. It returns Unit.INSTANCE after handling the
     * result.
     */
    @Override
    public Unit invoke(BeanClanInfo data) {
        onClanInfo(data);
        return Unit.INSTANCE;
    }
}
