/*
 * Turns a battle-data result into an attachment on the publish screen. When loadBattleInfo
 * delivers non-null data, the data and the clicked permission's type are stored on the
 * controller's shared moreExtraInfo. The attachment panel is then rebuilt through
 * showMoreInfoView. When that call reports back, the page scrolls to the bottom after a delay and
 * the finish listener gets TRUE. A null result does nothing, so the listener is not called at all.
 */
package app.publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import app.view.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class BattleInfoCallback implements Function1<BeanBattleInfo, Unit> {
    public final PublishPostController controller;
    public final BeanPermissions permission;
    public final ResultCallback<Boolean> onFinishListener;

    public BattleInfoCallback(PublishPostController controller, BeanPermissions permission, ResultCallback<Boolean> onFinishListener) {
        this.controller = controller;
        this.permission = permission;
        this.onFinishListener = onFinishListener;
    }

    /**
     * Runs as the showMoreInfoView callback. The shown flag is ignored and TRUE is always
     * reported. It does not run if showMoreInfoView returns early because the binding or its panel
     * layout is missing.
     */
    public static final void onInfoShown(PublishPostController controller, ResultCallback<Boolean> onFinishListener, Boolean shown) {
        controller.scrollToBottomDelayed();
        if (onFinishListener != null) {
            onFinishListener.onResultBack(Boolean.TRUE);
        }
    }

    public final void onBattleInfo(@Nullable BeanBattleInfo data) {
        if (data != null) {
            BeanMoreExtraInfo extraInfo = controller.moreExtraInfo;
            if (extraInfo != null) {
                extraInfo.setBattleData(data);
            }
            BeanMoreExtraInfo extraInfo2 = controller.moreExtraInfo;
            if (extraInfo2 != null) {
                extraInfo2.setMoreInfoType(permission.getType());
            }
            // Passes the controller's own moreExtraInfo, which showMoreInfoView writes back into
            // the same field. The type set just above is what makes it build a battle view.
            controller.showMoreInfoView(controller.moreExtraInfo, shown -> onInfoShown(controller, onFinishListener, shown));
        }
    }

    /**
     * Kotlin function entry, used when loadBattleInfo calls back. It always returns Unit.INSTANCE.
     */
    @Override
    public Unit invoke(BeanBattleInfo data) {
        onBattleInfo(data);
        return Unit.INSTANCE;
    }
}
