/*
 * Observes the operate-permission response and turns it into a list of BeanPermissions for a
 * callback. Every failure path (error, empty, exception) shows a toast and then passes null, so
 * the callback must treat null as "no list". On success, one entry is added for each insert
 * section whose enable flag is set. The order is fixed: vote, singleGame, battle, clan, aiTank.
 * The first four type strings are the ones PublishPostController.showPermissions switches on.
 */
package app.publish;

import com.qihoo.wargame.uimodule.main.community.bean.AITank;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BotInfo;
import com.qihoo.wargame.uimodule.main.community.bean.Insert30dayData;
import com.qihoo.wargame.uimodule.main.community.bean.InsertArena;
import com.qihoo.wargame.uimodule.main.community.bean.InsertClan;
import com.qihoo.wargame.uimodule.main.community.bean.InsertVote;
import com.qihoo.wg.wows.R;

import app.widget.ToastUtils;
import app.livedata.NewResponseObserver;
import app.exception.ServerException;
import app.route.AppUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class PermissionsLoader extends NewResponseObserver<BeanOperatePermission> {
    /**
     * Receives either the built list or null. It is called exactly once per observed result in
     * each branch below.
     */
    public final Function1<? super ArrayList<BeanPermissions>, Unit> callback;

    public PermissionsLoader(Function1<? super ArrayList<BeanPermissions>, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, @Nullable String msg) {
        super.onError(code, msg);
        // The server message is shown as received, with no fallback text, unlike onException
        // below.
        ToastUtils.showToast(msg);
        callback.invoke(null);
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // An empty response shows the generic yangxi_netmsg string and counts as a failure.
        ToastUtils.showToast(AppUtils.getStringById(R.string.yangxi_netmsg));
        callback.invoke(null);
    }

    @Override
    public void onException(@Nullable ServerException e) {
        super.onException(e);
        String message;
        // Falls back to the yangxi_netmsg string when there is no exception or it carries no
        // message.
        if (e == null || (message = e.getMessage()) == null) {
            message = AppUtils.getStringById(R.string.yangxi_netmsg);
        }
        ToastUtils.showToast(message);
        callback.invoke(null);
    }

    @Override
    public void onSuccess(@Nullable BeanOperatePermission data) {
        super.onSuccess(data);
        String botName = null;
        if (data != null) {
            ArrayList<BeanPermissions> list = new ArrayList<>();
            InsertVote insertVote = data.getInsertVote();
            // Intrinsics.areEqual makes a null enable flag count as false, so only an explicit
            // TRUE adds the entry. A missing section is skipped as well. For example, insertVote
            // present with enable null adds nothing.
            if (insertVote != null ? Intrinsics.areEqual(insertVote.getEnable(), Boolean.TRUE) : false) {
                list.add(new BeanPermissions("vote", ""));
            }
            InsertArena insertArena = data.getInsertArena();
            if (insertArena != null ? Intrinsics.areEqual(insertArena.getEnable(), Boolean.TRUE) : false) {
                list.add(new BeanPermissions("singleGame", ""));
            }
            Insert30dayData insert30dayData = data.getInsert30dayData();
            if (insert30dayData != null ? Intrinsics.areEqual(insert30dayData.getEnable(), Boolean.TRUE) : false) {
                list.add(new BeanPermissions("battle", ""));
            }
            InsertClan insertClan = data.getInsertClan();
            if (insertClan != null ? Intrinsics.areEqual(insertClan.getEnable(), Boolean.TRUE) : false) {
                list.add(new BeanPermissions("clan", ""));
            }
            AITank iShip = data.getIShip();
            if (iShip != null && iShip.getEnable()) {
                AITank iShip1 = data.getIShip();
                if (iShip1 != null) {
                    BotInfo botInfo = iShip1.getBotInfo();
                    if (botInfo != null) {
                        // botName stays null when BotInfo or its name is absent. The aiTank entry
                        // is still added, but with that null second argument, while the other
                        // entries use an empty string.
                        botName = botInfo.getName();
                    }
                }
                list.add(new BeanPermissions("aiTank", botName));
            }
            // With no section enabled, an empty list is passed rather than null. This lets the
            // caller tell "nothing allowed" apart from a failed load.
            callback.invoke(list);
        } else {
            // A success with no payload is reported like the failure paths.
            callback.invoke(null);
        }
    }
}
