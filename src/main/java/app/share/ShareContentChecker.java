/*
 * Validates a share intent before dispatch by applying required-field rules keyed by share_method,
 * which defaults to 0. When a required field is missing it shows a toast and returns false;
 * otherwise it returns true.
 */
package app.share;

import android.content.Intent;
import android.text.TextUtils;

import app.route.Logger;
import app.widget.ToastUtils;

public class ShareContentChecker {

    /**
     * Any exception while reading extras, such as a null intent, is logged and yields false. A
     * share_method outside 0..2 passes every check and returns true; ShareDispatcher.startShare
     * rejects it later.
     */
    public static boolean isShareContentValid(Intent intent) {
        Logger.logDebug("rita_share", "checkShareContent start");
        try {
            int method = intent.getIntExtra("share_method", 0);
            String shareUrl = intent.getStringExtra("share_url");
            String shareTitle = intent.getStringExtra("share_title");
            String shareDesc = intent.getStringExtra("share_desc");
            String shareIconUrl = intent.getStringExtra("share_icon");
            String localPic = intent.getStringExtra("share_local_pic");
            Logger.logDebug("rita_share", "localUri:" + localPic);

            if (2 == method) {
                //跳转外链分享
                if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(shareIconUrl) || TextUtils.isEmpty(shareUrl)) {
                    ToastUtils.showToast("分享地址：分享的信息不能为空");
                    return false;
                }
            } else if (1 == method) {
                //分享图片
                if (TextUtils.isEmpty(shareIconUrl) && TextUtils.isEmpty(localPic)) {
                    ToastUtils.showToast("分享图片：分享的信息不能为空");
                    return false;
                }
            } else if (0 == method) {
                //纯文本分享
                if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc)) {
                    ToastUtils.showToast("分享文本：分享的信息不能为空");
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.logDebug("rita_share", "111e:" + e.toString());
            return false;
        }
        return true;
    }
}
