/*
 * Starts the asynchronous tank wiki ad request with no query parameters. The result reaches the
 * caller's callback through TankWikiAdvCallback.
 */
package ui;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;

import callback2.ResultCallback;
import app.upload.ApiConfig;
import app.upload.HttpHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TankWikiAdvLoader {
    @NotNull
    public static final TankWikiAdvLoader INSTANCE = new TankWikiAdvLoader();


    /**
     * The activity goes straight to HttpHelper.getAsync and may be null; only the callback is
     * checked for null.
     */
    public final void loadTankWikiAdv(@Nullable FragmentActivity fragment, @NotNull ResultCallback<SysConfigTankWikiAdv> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        HttpHelper.getAsync(fragment, ApiConfig.TANK_WIKI_ADV, new HashMap<>(), new TankWikiAdvCallback(callback));
    }


}
