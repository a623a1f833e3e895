/*
 * Routes a share request carried in an Intent to a channel implementation and starts it. setIntent
 * must be called before startShare. startShare reads the share_type extra to pick a WeixinShare,
 * QqShare or ClipboardShare instance, and share_method to pick the call made on it. Failures go to
 * the ShareListener with code 3. The chosen type is kept in shareType so onActivityResult can
 * forward results to the QQ channel, and cancel releases the channel and removes any queued
 * timeout task.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import app.route.AppUtils;
import app.route.Logger;

/**
 * 分享分发器：负责根据意图参数选择分享渠道并触发对应分享实现。
 */
public class ShareDispatcher {
    public String appId;
    /**
     * Reports code 3 分享失败 only while the host activity is alive and the channel has a listener. It
     * reads shareBase, so it must not run before startShare assigns one.
     */
    public Runnable timeoutTask;
    /**
     * Created in the constructor with new Handler(), so it is bound to the Looper of the
     * constructing thread, which must have one.
     */
    public Handler handler;
    public Context context;
    public Intent intent;
    /**
     * Holds the last share_type read by startShare; onActivityResult uses it to decide whether QQ
     * gets the result.
     */
    public String shareType = "share_default";
    public boolean pending = false;
    public ShareBase shareBase;

    public ShareDispatcher(Context context) {
        this.context = context;
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getActivity(ShareDispatcher.this.context);
                if (activity != null && !activity.isFinishing() && shareBase.getListener() != null) {
                    shareBase.getListener().onResult(3, "-1", "分享失败");
                }
            }
        };
        handler = new Handler();
    }

    public void onActivityResult(int request, int result, Intent data) {
        Logger.logDebug("rita_share", "activityResult start:" + getShareType());
        Logger.logDebug("rita_share", "activityResult start:" + QqShare.getSharedInstance());
        Logger.logDebug("rita_share", "activityResult start:" + getShareType());
        // Results go to QQ only when a QQ singleton exists and the last request was qzone or QQ
        // friends; WeChat and clipboard shares ignore them.
        if (QqShare.getSharedInstance() != null
                && ("share2_qq_qzone".equals(getShareType()) || "share2_qq_friends".equals(getShareType()))) {
            QqShare.getSharedInstance().onActivityResult(request, result, data);
        }
    }

    /**
     * For WeixinShare, release unregisters the app and clears the singleton, so the next
     * getInstance builds a new instance with the current appId and listener.
     */
    public void cancel() {
        if (shareBase != null) {
            shareBase.release();
        }

        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Needs setIntent first. share_method defaults to 0 (text), 1 is image, 2 is link with icon,
     * and anything else reports 分享方式有误. An exception anywhere is logged and reported to the
     * listener as a failure.
     */
    public void startShare(String appId, ShareListener listener) {
        this.appId = appId;
        try {
            boolean isShareFriends = false;
            String shareType = intent.getStringExtra("share_type");
            int method = intent.getIntExtra("share_method", 0);
            String shareUrl = intent.getStringExtra("share_url");
            String shareTitle = intent.getStringExtra("share_title");
            String shareDesc = intent.getStringExtra("share_desc");
            String shareIconUrl = intent.getStringExtra("share_icon");
            String localPic = intent.getStringExtra("share_local_pic");
            Logger.logDebug("rita_share", "11localUri:" + localPic);
            // Stored before the channel is chosen, so even a rejected type becomes what
            // getShareType returns.
            this.shareType = shareType;
            if ("share2_wx_timeline".equals(shareType)) {
                // WeixinShare.getInstance returns an existing instance unchanged, so the appId and
                // listener of the first request stay in effect until cancel releases it.
                shareBase = WeixinShare.getInstance(context, appId, listener);
            } else if ("share2_wx_friends".equals(shareType)) {
                shareBase = WeixinShare.getInstance(context, appId, listener);
                // isShareFriends selects the one-to-one chat scene; the timeline and qzone types
                // leave it false.
                isShareFriends = true;
            } else if ("share2_qq_qzone".equals(shareType)) {
                shareBase = QqShare.getInstance(context, appId, listener);
            } else if ("share2_qq_friends".equals(shareType)) {
                shareBase = QqShare.getInstance(context, appId, listener);
                isShareFriends = true;
            } else if ("share2_weibo".equals(shareType)) {
                // There is no weibo channel, so the request fails instead of going to an earlier
                // channel.
                if (listener != null) {
                    listener.onResult(3, "-1", "分享失败");
                }
                return;
            } else if ("share2_clip_board".equals(shareType)) {
                shareBase = ClipboardShare.getInstance(context, appId, listener);
            } else if (listener != null) {
                //没有合适的类型
                listener.onResult(3, "-1", "分享类型有误");
                return;
            }

            // With the channel chosen, share_method picks the call: 2 goes to
            // shareArticleWithIcon, 1 to an image call and 0 to shareArticle. Any other value is
            // rejected below with 分享方式有误.
            if (2 == method) {
                //跳转外链分享
                shareBase.shareArticleWithIcon(shareUrl, shareTitle, shareDesc, shareIconUrl, isShareFriends);
            } else if (1 == method) {
                //分享图片
                if (!TextUtils.isEmpty(shareIconUrl)) {
                    Logger.logDebug("rita_share", "icon:" + shareIconUrl);
                    shareBase.shareImageUrl(shareIconUrl, isShareFriends);
                } else if (!TextUtils.isEmpty(localPic)) {
                    Logger.logDebug("rita_share", "localUri:" + localPic);
                    try {
                        // decodeFile yields null for an unreadable file, and the channel then
                        // receives a null bitmap. Anything thrown here is reported to the listener
                        // as a failure.
                        Bitmap bitmap = BitmapFactory.decodeFile(localPic);
                        Logger.logDebug("rita_share", "bitmap:" + bitmap);
                        shareBase.shareImage(localPic, bitmap, isShareFriends);
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onResult(3, "-1", "分享失败");
                        }
                    }
                }
            } else if (0 == method) {
                //纯文本分享
                shareBase.shareArticle(shareUrl, shareTitle, shareDesc, shareIconUrl, isShareFriends);
            } else {
                if (listener != null) {
                    listener.onResult(3, "-1", "分享方式有误");
                }
                return;
            }
        } catch (Exception e) {
            Logger.logDebug("rita_share", " 123 e:" + e.toString());
            if (listener != null) {
                listener.onResult(3, "-1", "分享失败");
            }
        }
    }

    public String getShareType() {
        return shareType;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
