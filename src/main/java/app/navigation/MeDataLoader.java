package app.navigation;

import android.content.Context;

import com.qihoo.wargame.usercenter.bean.MeData;

import app.me.MeHistoryStore;
import app.profile.MeUserInfoHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Loads the user's own profile: syncs it from the server (which stores it), then hands the
 * stored data and the success flag to the callback.
 */
public final class MeDataLoader {

    public static final MeDataLoader instance = new MeDataLoader();

    public void load(Context context, Function2<? super MeData, ? super Boolean, Unit> callback) {
        MeUserInfoHelper.syncUserInfo(context, success -> {
            boolean ok = Boolean.TRUE.equals(success);
            callback.invoke(ok ? MeHistoryStore.loadMeData() : null, ok);
        });
    }
}
