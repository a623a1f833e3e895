/*
 * Turns the HTTP response of the tank wiki ad request into a single ResultCallback call. The
 * callback gets true with the wows_wiki_adv section of the parsed system config, or false with
 * null for a transport failure, a non-zero errno, an empty body or a parse without usable data.
 */
package ui;

import android.text.TextUtils;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;

import callback2.ResultCallback;
import app.data.json.GsonModelParser;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;

public final class TankWikiAdvCallback implements HttpCallback {
    public final ResultCallback<SysConfigTankWikiAdv> callback;

    public TankWikiAdvCallback(ResultCallback<SysConfigTankWikiAdv> fragment) {
        this.callback = fragment;
    }

    @Override
    public void onResponse(@NotNull ApiResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result.errno != 0) {
            callback.onResult(false, null);
            return;
        }
        if (!TextUtils.isEmpty(result.json) && result.errno == 0) {
            SysConfigContentModel model = GsonModelParser.parseSysConfig(result.json);
            // The inner errno is compared with "0" ignoring case. On success wows_wiki_adv is
            // passed as it is, so a true result can still carry null when that section is absent.
            if (model != null && StringsKt.equals("0", model.errno, true)) {
                SysConfigDataModel data = model.data;
                if (data != null) {
                    SysConfigTankWikiAdv wows_wiki_adv = data.wows_wiki_adv;
                    callback.onResult(true, wows_wiki_adv);
                    return;
                }
            }
            callback.onResult(false, null);
        } else {
            callback.onResult(false, null);
        }
    }

    @Override
    public void onFailure(@NotNull String url, @NotNull HttpError e) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(e, "e");
        // A network-level failure gives the caller the same false and null as a bad response.
        callback.onResult(false, null);
    }
}
