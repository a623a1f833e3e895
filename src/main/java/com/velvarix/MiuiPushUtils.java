/*
 * Sets the MiPush alias to the configured user id, or to AndroidUtils.getDeviceM2 when that id is
 * empty.
 */
package com.velvarix;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiuiPushUtils {

    public static void setAlias(Context context){
        String userId = PushClientConfig.getUserId();
        MiPushClient.setAlias(context, TextUtils.isEmpty(userId) ? AndroidUtils.getDeviceM2(context) : userId, null);
    }
}
