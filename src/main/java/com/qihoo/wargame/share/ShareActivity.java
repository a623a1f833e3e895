/*
 * Hosts a transparent share sheet. It reads the title, description, icon, URL, local picture and
 * option flags from the launching intent, then shows buttons for chat and social targets, copying
 * the link and saving a picture. Tapping a target writes its share_type into that intent before
 * doShare runs. doShare reports a statistics event, picks the platform app id and starts
 * ShareDispatcher. The dispatcher's status becomes an errno that picks a toast and closes the
 * activity. Saving a picture first makes sure storage permissions are granted, then writes the
 * local picture or the icon to the media store. A ShareManager event on EventBus cancels the share
 * and closes the sheet.
 */
package com.qihoo.wargame.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.qihoo.wg.wows.R;
import com.qihoo.wargame.uimodule.main.news.NewsDataHolder;

import stats.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.view.ResultCallback;

import app.ui.BaseActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.route.Logger;

import app.photo.MediaSaver;
import app.photo.PermissionDialogs;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.share.ActivityUtils;
import app.share.ShareContentChecker;
import app.share.ShareDispatcher;
import app.share.ShareListener;
import app.share.ShareManager;

import app.widget.ToastUtils;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    public ShareDispatcher shareHelper;
    public String shareTitle = "";
    public String shareDesc = "";
    public String shareIcon = "";
    public String shareLocalPic = "";
    public String shareUrl = "";
    public String shareType = "";

    /**
     * Set in onDestroy and checked in onClick, so taps that arrive after teardown are ignored.
     */
    public boolean destroyed = false;
    public boolean copyLinkOn = false;
    public boolean savePic = false;
    public RelativeLayout shareAllView;
    /**
     * Holds the launching intent. onClick puts share_type into this same object before calling
     * doShare, which reads it back.
     */
    public Intent intent;

    /**
     * Prefers the given URL and falls back to shareIcon. When both are empty it shows a toast and
     * closes at once. In the save branches the activity closes only when the save callback fires.
     * An empty URL in that callback counts as failure. The MIME type is derived from the chosen
     * URL.
     */
    public final void saveToNative(String saveUrl) {
        String currentMimeType;
        if (!TextUtils.isEmpty(saveUrl)) {
            currentMimeType = MediaUtils.getMimeTypeFromMediaUrl(saveUrl);
            MediaSaver.saveToMediaStore(ShareActivity.this, saveUrl, currentMimeType, new OnCallbackListener<String>() {
                @Override
                public void onCall(String url) {
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showToast("保存失败");
                    } else {
                        ToastUtils.showToast("保存成功");
                    }
                    ShareActivity.this.finish();
                }
            });
        } else if (!TextUtils.isEmpty(this.shareIcon)) {
            currentMimeType = MediaUtils.getMimeTypeFromMediaUrl(shareIcon);
            MediaSaver.saveToMediaStore(this, this.shareIcon, currentMimeType, new OnCallbackListener<String>() {
                @Override
                public void onCall(String url) {
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showToast("保存失败");
                    } else {
                        ToastUtils.showToast("保存成功");
                    }
                    ShareActivity.this.finish();
                }
            });
        } else {
            ToastUtils.showToast("获取图片失败");
            ShareActivity.this.finish();
        }
    }

    public String getUrlFileName(String url) {
        String result = "";
        try {
            String url_path = (new URL(url)).getPath();
            String[] fields = url_path.split("/", -1);
            if (fields.length > 0)
                result = fields[fields.length - 1];
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * buildResultJson is called here for the toast it shows for this outcome. Any pending share is
     * then cancelled and the activity closes, whatever the errno.
     */
    public final void finishWithResult(int errno, String errmsg) {
        buildResultJson(errno, errmsg);
        if (shareHelper != null) {
            shareHelper.cancel();
        }
        ShareActivity.this.finish();
    }

    /**
     * errno 1 means success, -2 cancel and -1 failure. Any other value yields JSON with only errno
     * and share_way. For the two WeChat types, success and cancel show no toast, while failure
     * shows its toast but gets no errmsg entry. A null shareHelper throws inside the try, and the
     * method returns null.
     */
    public final String buildResultJson(int errno, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("errno", errno);
            obj.put("share_way", shareHelper.getShareType());
            if (errno == 1) {
                obj.put("errmsg", "ok");
                if (shareHelper.getShareType().equals("share2_clip_board")) {
                    ToastUtils.showToast("复制成功");
                } else {
                    if (!shareHelper.getShareType().equals("share2_wx_friends") && !shareHelper.getShareType().equals("share2_wx_timeline")) {
                        ToastUtils.showToast("分享成功");
                    }
                }
            } else if (errno == -2) {
                obj.put("errmsg", "cancel");
                if (shareHelper.getShareType().equals("share2_clip_board")) {
                    ToastUtils.showToast("复制取消");
                } else {
                    if (!shareHelper.getShareType().equals("share2_wx_friends") && !shareHelper.getShareType().equals("share2_wx_timeline")) {
                        ToastUtils.showToast("分享取消");
                    }
                }
            } else if (errno == -1) {
                // A non-empty message replaces the default failure text, so errmsg "network" is
                // both toasted and stored.
                String errstr = "分享失败";
                if (!TextUtils.isEmpty(msg)) {
                    errstr = msg;
                }
                if (shareHelper.getShareType().equals("share2_wx_friends") || shareHelper.getShareType().equals("share2_wx_timeline")) {
                    ToastUtils.showToast(errstr);
                } else {
                    ToastUtils.showToast(errstr);
                    obj.put("errmsg", errstr);
                }
            }
            return obj.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    public final void doShare() {
        // When the intent content is invalid, the method returns without a toast and the sheet
        // stays open.
        if (!ShareContentChecker.isShareContentValid(this.intent)) {
            return;
        }
        shareType = this.intent.getStringExtra("share_type");
        // A share URL whose file name contains "achievement" overrides the event name set by the
        // calling screen. The share is then reported as "shareachievementclcik" whatever the
        // screen set.
        if (getUrlFileName(intent.getStringExtra("share_url")).contains("achievement"))
            NewsDataHolder.clickEventName = "shareachievementclcik";
        // At most one statistics event is reported per share. The parameter key differs per event,
        // and its value is always the chosen share_type.
        if (NewsDataHolder.clickEventName.equals("sharenewsclick")) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("newschannelID", shareType);
            EventReporter.report("sharenewsclick", param);
        } else if (NewsDataHolder.clickEventName.equals("sharewarshipclick")) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("warshipchannelID", shareType);
            EventReporter.report("sharewarshipclick", param);
        } else if (NewsDataHolder.clickEventName.equals("shareachievementclcik")) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("achievementchannelID", shareType);
            EventReporter.report("shareachievementclcik", param);
        } else if (NewsDataHolder.clickEventName.equals("datashareclick")) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("warshipdatachannelID", shareType);
            EventReporter.report("datashareclick", param);
        }

        // Each share type maps to one platform id, and the clipboard uses "share_default". Any
        // type not listed, including a missing one, leaves appid empty and ends as a failure with
        // a toast.
        String appid = "";
        if ("share2_wx_friends".equals(shareType) || "share2_wx_timeline".equals(shareType)) {
            appid = "YOUR_WECHAT_APP_ID";
        } else if ("share2_qq_friends".equals(shareType) || "share2_qq_qzone".equals(shareType)) {
            appid = "YOUR_QQ_APP_ID";
        } else if ("share2_weibo".equals(shareType)) {
            appid = "YOUR_WEIBO_APP_KEY";
        } else if ("share2_clip_board".equals(shareType)) {
            appid = "share_default";
        }

        if (TextUtils.isEmpty(appid)) {
            ToastUtils.showToast("appid或者appkey不存在");
            this.finishWithResult(-1, "appid或者appkey不存在");
            return;
        }
        // Status 2 maps to cancel (-2), 3 to failure (-1) with the platform message, and 1 to
        // success (1). Any other status is ignored, so the sheet stays open.
        shareHelper.startShare(appid, new ShareListener() {
            @Override
            public void onResult(int status, String sharetype, String errmsg) {
                if (status == 2) {
                    finishWithResult(-2, "");
                } else if (status == 3) {
                    finishWithResult(-1, errmsg);
                } else if (status == 1) {
                    finishWithResult(1, "");
                }
            }
        });
    }

    /**
     * Must run after onCreate has read copyLinkOn and savePic, because those flags decide whether
     * the copy and save rows are shown.
     */
    public final void initView() {
        shareAllView = (RelativeLayout) findViewById(R.id.f_share_all_view);
        // The background view routes taps to onClick, but the switch there has no case for its id,
        // so a background tap does nothing.
        shareAllView.setOnClickListener(this);
        findViewById(R.id.f_share_ll_copy_link).setVisibility(copyLinkOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.f_share_ll_save_icon).setVisibility(savePic ? View.VISIBLE : View.GONE);
        findViewById(R.id.f_share_ll_weixin_friend).setOnClickListener(this);
        findViewById(R.id.f_share_ll_qq_friend).setOnClickListener(this);
        findViewById(R.id.f_share_ll_friend_circle).setOnClickListener(this);
        findViewById(R.id.f_share_ll_qzone).setOnClickListener(this);
        findViewById(R.id.f_share_ll_save_icon).setOnClickListener(this);
        findViewById(R.id.f_share_ll_copy_link).setOnClickListener(this);
        findViewById(R.id.share_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Guards against taps that are queued while the activity is finishing or after it has been
        // destroyed.
        if (destroyed || isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.f_share_ll_copy_link:
                intent.putExtra("share_type", "share2_clip_board");
                doShare();
                break;
            case R.id.f_share_ll_friend_circle:
                intent.putExtra("share_type", "share2_wx_timeline");
                doShare();
                break;
            case R.id.f_share_ll_qq_friend:
                intent.putExtra("share_type", "share2_qq_friends");
                doShare();
                break;
            case R.id.f_share_ll_qzone:
                intent.putExtra("share_type", "share2_qq_qzone");
                doShare();
                break;
            case R.id.f_share_ll_save_icon:
                // The save runs only once both storage permissions are granted. Otherwise an
                // explanation dialog comes first, and its callback starts the permission request.
                if (!XXPermissions.isGranted(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionDialogs.instance.showSaveDialog(this, "为了保存图片到相册，我们需要您授权读写外置卡权限", new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean r) {
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            XXPermissions.with(ShareActivity.this)
                                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onDenied(List<String> deniedPermissions, boolean doNotAskAgain) {
                                            // When the user chose not to be asked again, the
                                            // system permission page is opened so the user can
                                            // grant access there.
                                            if (doNotAskAgain) {
                                                ToastUtils.showToast("请打开存储权限");
                                                XXPermissions.startPermissionActivity(ShareActivity.this, deniedPermissions);
                                            } else {
                                                ToastUtils.showToast("请打开存储权限");
                                            }
                                        }

                                        @Override
                                        public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                                            if (allGranted) {
                                                Logger.logDebug("XXPermissions", "onGranted: 权限已经申请成功--------");
                                                saveToNative(shareLocalPic);
                                            } else {
                                                ToastUtils.showToast("请打开所有存储权限");
                                            }
                                        }
                                    });
                        }
                    });
                    // Returning here means saving happens only from the onGranted path above,
                    // after every permission is granted.
                    return;
                }
                saveToNative(shareLocalPic);
                break;
            case R.id.f_share_ll_weixin_friend:
                intent.putExtra("share_type", "share2_wx_friends");
                doShare();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before and in onPause, so the sheet appears and leaves without a transition
        // animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarStyle(this, 0);
        setContentLayout(R.layout.activity_share);
        EventBus.getDefault().register(this);

        getTitleHelper().init();
        getContentLayout().setBackgroundColor(Color.TRANSPARENT);

        shareHelper = new ShareDispatcher(this);
        intent = getIntent();
        shareHelper.setIntent(intent);
        // Set right after the intent is attached, before any button can start a share.
        shareHelper.pending = true;

        shareTitle = intent.getStringExtra("share_title");
        // Title, description and URL are normalized from null to "". The icon, local picture and
        // type may stay null, and the later TextUtils.isEmpty checks cover that.
        shareTitle = TextUtils.isEmpty(shareTitle) ? "" : shareTitle;
        shareDesc = intent.getStringExtra("share_desc");
        shareDesc = TextUtils.isEmpty(shareDesc) ? "" : shareDesc;
        shareIcon = intent.getStringExtra("share_icon");
        shareUrl = intent.getStringExtra("share_url");
        shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
        shareLocalPic = intent.getStringExtra("share_local_pic");
        shareType = intent.getStringExtra("share_type");

        // Both options default to hidden when the launcher omits them.
        copyLinkOn = intent.getBooleanExtra("copylink_on", false);
        savePic = intent.getBooleanExtra("save_pic", false);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareManager event) {
        if (shareHelper != null) {
            shareHelper.cancel();
        }
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
