/*
 * Observes the publish-permission response and reduces it to a list of enabled features for the
 * callback. On success each optional section of BeanOperatePermission is checked in a fixed order,
 * vote, singleGame, battle, clan, aiTank, and an entry is added only when that section exists and
 * is enabled. Errors, empty responses and exceptions show a toast and pass null, so the callback
 * gets either a list, which may be empty, or null for each delivered response.
 */
package community.post;

import app.exception.ServerException;
import app.livedata.NewResponseObserver;
import app.route.AppUtils;
import app.widget.ToastUtils;

import com.qihoo.wargame.uimodule.main.community.bean.AITank;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BotInfo;
import com.qihoo.wargame.uimodule.main.community.bean.Insert30dayData;
import com.qihoo.wargame.uimodule.main.community.bean.InsertArena;
import com.qihoo.wargame.uimodule.main.community.bean.InsertClan;
import com.qihoo.wargame.uimodule.main.community.bean.InsertVote;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

/**
 * 把发布评论的权限转换成可用功能列表
 */
public final class PermissionsCallback extends NewResponseObserver<BeanOperatePermission> {
    public final Function1<ArrayList<BeanPermissions>, Unit> callback;

    @Override
    public void onError(int code, @Nullable String error) {
        super.onError(code, error);
        // The raw server message is shown as given; unlike onException there is no fallback text
        // here.
        ToastUtils.showToast(error);
        callback.invoke(null);
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        ToastUtils.showToast(AppUtils.getStringById(
                R.string.yangxi_netmsg));
        callback.invoke(null);
    }

    @Override
    public void onException(@Nullable ServerException e) {
        super.onException(e);
        // Falls back to the generic network text when the exception or its message is null.
        ToastUtils.showToast((e != null && e.getMessage() != null) ? e.getMessage() :
                AppUtils.getStringById(R.string.yangxi_netmsg));
        callback.invoke(null);
    }

    @Override
    public void onSuccess(@Nullable BeanOperatePermission data) {
        super.onSuccess(data);
        if (data != null) {
            ArrayList<BeanPermissions> result = new ArrayList<>();

            InsertVote insertVote = data.getInsertVote();
            // Comparing with Boolean.TRUE treats a null enable flag as disabled, so only an
            // explicit true adds the entry.
            if (insertVote != null ? Intrinsics.areEqual(insertVote.getEnable(), Boolean.TRUE) : false) {
                result.add(new BeanPermissions("vote", ""));
            }

            InsertArena insertArena = data.getInsertArena();
            if (insertArena != null ? Intrinsics.areEqual(insertArena.getEnable(), Boolean.TRUE) : false) {
                result.add(new BeanPermissions("singleGame", ""));
            }

            Insert30dayData insert30dayData = data.getInsert30dayData();
            if (insert30dayData != null ? Intrinsics.areEqual(insert30dayData.getEnable(), Boolean.TRUE) : false) {
                result.add(new BeanPermissions("battle", ""));
            }

            InsertClan insertClan = data.getInsertClan();
            if (insertClan != null ? Intrinsics.areEqual(insertClan.getEnable(), Boolean.TRUE) : false) {
                result.add(new BeanPermissions("clan", ""));
            }

            // The aiTank entry also carries the bot name as its second value, which stays null
            // when the bot info is missing.
            AITank iShip = data.getIShip();
            if (iShip != null && iShip.getEnable()) {
                String botName = null;
                AITank ship = data.getIShip();
                if (ship != null) {
                    BotInfo botInfo = ship.getBotInfo();
                    if (botInfo != null) {
                        botName = botInfo.getName();
                    }
                }

                // Example: an enabled iShip whose bot info is named Bot gives ("aiTank", "Bot");
                // without bot info it gives ("aiTank", null).
                result.add(new BeanPermissions("aiTank", botName));
            }

            callback.invoke(result);
        } else {
            // A null payload on success is reported as null, like a failure, not as an empty list.
            callback.invoke(null);
        }
    }

    @SuppressWarnings("unchecked")
    public PermissionsCallback(Function1<? super ArrayList<BeanPermissions>, Unit> callback) {
        super();
        // The cast through raw Function1 drops the wildcard; the callback is only ever called with
        // an ArrayList or null.
        this.callback = (Function1<ArrayList<BeanPermissions>, Unit>) (Function1) callback;
    }
}
