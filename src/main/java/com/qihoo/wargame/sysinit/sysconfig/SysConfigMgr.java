/*
 * Loads and serves the app's system configuration through one eagerly created shared instance: a
 * bundled JSON file read from assets and a network config fetched synchronously.
 * startGetSystemConfig is the entry point. It stores the Activity, measures the WebView's Chrome
 * major version on the UI thread, reads the local file, then fetches and validates the network
 * model. It then drops each downloadable resource entry whose network version is not newer than
 * the bundled one, and broadcasts updates. downloadVersionFile then fills each kept entry's
 * localDownPath, which the getNet...Path getters check against the file system. All other getters
 * read the two models, returning null or false until they are loaded.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.sysinit.MainStartInitThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.tabres.TabResManager;
import app.data.json.GsonModelParser;
import app.http.ApiResponse;
import app.route.AppUtils;
import app.route.JsonFormatter;
import app.route.Logger;
import app.route.SdkInfo;
import app.route.StoragePathUtil;
import stats.EventReporter;
import app.tabres.BottomTabFilter;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.upload.Downloader;
import app.upload.HttpHelper;
import app.view.ResultCallback;

import okhttp3.Call;

public class SysConfigMgr {

    /**
     * Assets folder prefix; local_config.json and the bundled resource files named in it are read
     * from under this folder.
     */
    public static final String CONFIG_ASSETS_NAME = "config_file";

    /**
     * Log tag shared with the startup thread's messages, so both appear under one filter.
     */
    private final String TAG = "MainStartInitThread";

    /**
     * Set only by startGetSystemConfig before mSysNetConfModel can become non-null, so
     * getBottomTabBackImage, which checks the model first, never reaches a null Activity.
     */
    private Activity mContext;

    /**
     * Parsed network config; null until a fetch passes validation, and reset to null when the
     * parsed errno or data is bad. Resource entries inside it may be nulled by
     * startGetSystemConfig when the bundled copy is at least as new.
     */
    private SysConfigContentModel mSysNetConfModel = null;

    /**
     * Raw response body of the last fetch that reached parsing.
     */
    private String mResultContent = null;

    /**
     * Model of assets/config_file/local_config.json; stays null when the file is empty or fails to
     * parse.
     */
    private SysLocalConfigFileModel mLocalConfModel = null;

    /**
     * Chrome major version parsed from the WebView user agent; 0 means unknown, and both 3D ship
     * version checks then impose no restriction.
     */
    public int mWebViewVersion = 0;

    /**
     * Created at class load, so ins() needs no lazy init; all state lives in this one object.
     */
    private static final SysConfigMgr _s_syscof_INS_ = new SysConfigMgr();

    private SysConfigMgr() {
    }

    /**
     * Threshold below which the bundled ship model is preferred; falls back to 80 when the network
     * config has no switch_ctrl.
     */
    private int getDefaultChromeVersion3dShip() {
        //拿到下版本，以下版本使用默认模型
        if (mSysNetConfModel != null && mSysNetConfModel.data != null && mSysNetConfModel.data.switch_ctrl != null) {
            return mSysNetConfModel.data.switch_ctrl.defaultVersion;
        }
        return 80;
    }

    /**
     * Minimum version that may open the 3D ship page; falls back to 70 without switch_ctrl.
     */
    private int getSmallChromeVersion3dShip() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null && mSysNetConfModel.data.switch_ctrl != null) {
            return mSysNetConfModel.data.switch_ctrl.smallVersion;
        }
        return 70;
    }

    /**
     * Example: version 75 with default threshold 80 gives true; an unknown version 0 gives false,
     * so an unmeasured WebView never forces the default model.
     */
    private boolean needShowDefault3DShipByVersion() {
        return mWebViewVersion != 0 && (mWebViewVersion < getDefaultChromeVersion3dShip());
    }

    /**
     * Example: version 65 with the fallback 70 gives false; version 0 (unknown) gives true.
     */
    public boolean canJump3DShipByVersion() {
        return mWebViewVersion == 0 || (mWebViewVersion >= getSmallChromeVersion3dShip());
    }

    /**
     * For the tank page, the me video and the ship page, builds a download path from the network
     * version plus an "n" suffix. Example: tank version "12" gives 3dshowdown/3dtank12n.zip.
     * Because the name carries the version, an existing file is treated as already downloaded and
     * skipped. Entries nulled by startGetSystemConfig are not downloaded.
     */
    public void downloadVersionFile() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null) {
            if (mSysNetConfModel.data.tank_td_html != null) {
                // Must be assigned before getNetTank3DFileZipPath can return anything, since that
                // getter returns this path only once the file exists.
                mSysNetConfModel.data.tank_td_html.localDownPath = getHtmlZipDownDir() + getNetTank3DFileCopyZipName() + ".zip";
                Logger.logDebug(TAG, mSysNetConfModel.data.tank_td_html.localDownPath);
                if (!AppUtils.isFilePath(mSysNetConfModel.data.tank_td_html.localDownPath)) {
                    // The listeners do nothing; completion is detected later only by the file
                    // existing at localDownPath.
                    Downloader.download(mSysNetConfModel.data.tank_td_html.url, mSysNetConfModel.data.tank_td_html.localDownPath, false, new Downloader.DownloadListener() {
                        @Override
                        public void onProgress(Call call, long progress, long total, int currentCount) {
                        }

                        @Override
                        public void onSuccess(String sucPath) {
                        }

                        @Override
                        public void onDownloadSpeed(long speed, long currentDownloadCount, long totalCount) {

                        }

                        @Override
                        public void onFailure(IOException e) {
                        }
                    });
                }
            }
            if (mSysNetConfModel.data.me_video != null) {
                // Same scheme as the tank page but with an .mp4 extension, e.g. version "3" gives
                // mevideo3n.mp4.
                mSysNetConfModel.data.me_video.localDownPath = getHtmlZipDownDir() + getNetMeVideoFileCopyName() + ".mp4";
                if (!AppUtils.isFilePath(mSysNetConfModel.data.me_video.localDownPath)) {
                    Downloader.download(mSysNetConfModel.data.me_video.url, mSysNetConfModel.data.me_video.localDownPath, false, new Downloader.DownloadListener() {
                        @Override
                        public void onProgress(Call call, long progress, long total, int currentCount) {
                        }

                        @Override
                        public void onSuccess(String sucPath) {
                        }

                        @Override
                        public void onDownloadSpeed(long speed, long currentDownloadCount, long totalCount) {

                        }

                        @Override
                        public void onFailure(IOException e) {
                        }
                    });
                }
            }
            //下载船
            if (mSysNetConfModel.data.wows_td_html != null) {
                // Ship zip path, e.g. version "7" gives 3dship7n.zip; read back through
                // getNetShip3DFileZipPath.
                mSysNetConfModel.data.wows_td_html.localDownPath = getHtmlZipDownDir() + getNetShip3DFileCopyZipName() + ".zip";
                Logger.logDebug(TAG, mSysNetConfModel.data.wows_td_html.localDownPath);
                if (!AppUtils.isFilePath(mSysNetConfModel.data.wows_td_html.localDownPath)) {
                    Downloader.download(mSysNetConfModel.data.wows_td_html.url, mSysNetConfModel.data.wows_td_html.localDownPath, false, new Downloader.DownloadListener() {
                        @Override
                        public void onProgress(Call call, long progress, long total, int currentCount) {
                        }

                        @Override
                        public void onSuccess(String sucPath) {
                        }

                        @Override
                        public void onDownloadSpeed(long speed, long currentDownloadCount, long totalCount) {

                        }

                        @Override
                        public void onFailure(IOException e) {
                        }
                    });
                }
            }
            // Bottom-tab resources are downloaded separately and started whenever data exists,
            // even if all three entries above were dropped.
            TabResManager.INSTANCE.startDownload();
        }
    }

    /**
     * Always returns null; the image arrives only through onFinishListener once Glide loads it.
     * The backdrop URL gets a size segment inserted after its first ".com/": host.com/path becomes
     * host.com/dmb/1125_156_/path.
     */
    public Drawable getBottomTabBackImage(final ResultCallback<Drawable> onFinishListener) {
        if (mSysNetConfModel != null
                && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab_res_url != null) {
            // Glide.with rejects a destroyed Activity, so no load is started for a finishing or
            // destroyed one and the callback is never called.
            if (!mContext.isDestroyed() && !mContext.isFinishing()) {
                String oldUrl = mSysNetConfModel.data.bottomtab_res_url.backdrop;
                if (TextUtils.isEmpty(oldUrl)) {
                    return null;
                }
                //在域名后插入缩略图尺寸参数
                StringBuilder builder = new StringBuilder(oldUrl);
                int index = oldUrl.indexOf(".com/");
                // A URL without ".com/" has nowhere to insert the size segment, so no load is
                // made.
                if (index == -1) {
                    return null;
                }
                builder.insert(index + ".com/".length(), "dmb/1125_156_/");
                final String url = builder.toString();
                Logger.logDebug(TAG, "getBottomTabBackImage: " + url);
                Glide.with(mContext).load(url)
                        .into(new CustomTarget<Drawable>() {
                            // Only the success path reaches the callback; load failures are not
                            // overridden, so callers may never hear back.
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                onFinishListener.onResult(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
        return null;
    }

    /**
     * Community is off only when sns_offline equals 1; with no switch_ctrl the result is false,
     * never null.
     */
    public Boolean getCommunityOffStatus() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.switch_ctrl != null) {
            return mSysNetConfModel.data.switch_ctrl.sns_offline == 1;
        }
        return false;
    }

    public String getCommunitySearchString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.sns_search_hot;
        }
        return null;
    }

    public String getHotClanString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.hot_clan_android;
        }
        return null;
    }

    public String getHotUserString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.hot_user_android;
        }
        return null;
    }

    /**
     * Creates the directory on every call; shared by the downloaded zips ("n" names) and the local
     * copies ("l" names).
     */
    public String getHtmlZipDownDir() {
        String path = StoragePathUtil.getStorageDir(1) + "3dshowdown" + File.separator;
        FileUtils.makeDir(path);
        return path;
    }

    /**
     * Path inside assets, not on disk, e.g. config_file/ followed by the bundled file name.
     */
    public String getLocalMeVideoFileAssetsPath() {
        if (mLocalConfModel != null && mLocalConfModel.me_video != null) {
            return CONFIG_ASSETS_NAME + "/" + mLocalConfModel.me_video.name;
        }
        return null;
    }

    public String getLocalShip3DFileAssetsPath() {
        if (mLocalConfModel != null && mLocalConfModel.wows_td_html != null) {
            return CONFIG_ASSETS_NAME + "/" + mLocalConfModel.wows_td_html.name;
        }
        return null;
    }

    /**
     * The "l" suffix keeps a copied bundled zip apart from a downloaded one of the same version in
     * the same folder: version "5" gives 3dship5l.zip versus 3dship5n.zip.
     */
    public String getLocalShip3DFileCopyZipName() {
        if (mLocalConfModel != null && mLocalConfModel.wows_td_html != null) {
            return "3dship" + mLocalConfModel.wows_td_html.version + "l";
        }
        return null;
    }

    public String getLocalShip3DFileCopyZipPath() {
        if (mLocalConfModel != null && mLocalConfModel.wows_td_html != null) {
            return getHtmlZipDownDir() + getLocalShip3DFileCopyZipName() + ".zip";
        }
        return null;
    }

    /**
     * Uses "_local" where the network name uses "_net", so both versions can coexist.
     */
    public String getLocalTabResFileCopyZipName() {
        if (mLocalConfModel != null && mLocalConfModel.tab_resource != null) {
            return "tabRes" + mLocalConfModel.tab_resource.version + "_local";
        }
        return null;
    }

    public String getLocalTank3DFileAssetsPath() {
        if (mLocalConfModel != null && mLocalConfModel.tank_td_html != null) {
            return CONFIG_ASSETS_NAME + "/" + mLocalConfModel.tank_td_html.name;
        }
        return null;
    }

    public String getLocalTank3DFileCopyZipName() {
        if (mLocalConfModel != null && mLocalConfModel.tank_td_html != null) {
            return "3dtank" + mLocalConfModel.tank_td_html.version + "l";
        }
        return null;
    }

    public String getLocalTank3DFileCopyZipPath() {
        if (mLocalConfModel != null && mLocalConfModel.tank_td_html != null) {
            return getHtmlZipDownDir() + getLocalTank3DFileCopyZipName() + ".zip";
        }
        return null;
    }

    public String getMeTopImage() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.switch_ctrl != null) {
            return mSysNetConfModel.data.switch_ctrl.homepic;
        }
        return null;
    }

    public String getNetMeVideoFileCopyName() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.me_video != null) {
            return "mevideo" + mSysNetConfModel.data.me_video.version + "n";
        }
        return null;
    }

    /**
     * Returns a path only when the network video is newer than the bundled one and its download
     * has already finished; otherwise callers get null.
     */
    public String getNetMeVideoFilePath() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.me_video != null) {
            if (!isUseNetMeVideoFile()) {
                return null;
            }
            if (AppUtils.isFilePath(mSysNetConfModel.data.me_video.localDownPath)) {
                return mSysNetConfModel.data.me_video.localDownPath;
            }
            /*没下载下来*/
        }
        return null;
    }

    public String getNetShip3DFileCopyZipName() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.wows_td_html != null) {
            return "3dship" + mSysNetConfModel.data.wows_td_html.version + "n";
        }
        return null;
    }

    /**
     * Non-null only after downloadVersionFile has set localDownPath and the file exists on disk.
     */
    public String getNetShip3DFileZipPath() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.wows_td_html != null
                && AppUtils.isFilePath(mSysNetConfModel.data.wows_td_html.localDownPath)) {
            return mSysNetConfModel.data.wows_td_html.localDownPath;
        }
        return null;
    }

    public String getNetTabResCopyZipName() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab_res_url != null) {
            return "tabRes" + mSysNetConfModel.data.bottomtab_res_url.version + "_net";
        }
        return null;
    }

    /**
     * Returns the entry's localDownPath only when it names an existing file; null while no
     * download has completed.
     */
    public String getNetTabResZipPath() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab_res_url != null
                && AppUtils.isFilePath(mSysNetConfModel.data.bottomtab_res_url.localDownPath)) {
            return mSysNetConfModel.data.bottomtab_res_url.localDownPath;
        }
        return null;
    }

    public String getNetTank3DFileCopyZipName() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.tank_td_html != null) {
            return "3dtank" + mSysNetConfModel.data.tank_td_html.version + "n";
        }
        return null;
    }

    public String getNetTank3DFileZipPath() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.tank_td_html != null
                && AppUtils.isFilePath(mSysNetConfModel.data.tank_td_html.localDownPath)) {
            return mSysNetConfModel.data.tank_td_html.localDownPath;
        }
        return null;
    }

    public String getNewsSearchString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.hot_android;
        }
        return null;
    }

    public String getQRCodeString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.qrcode_android;
        }
        return null;
    }

    public String getShipSearchString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.hot_ship_android;
        }
        return null;
    }

    /**
     * The entry itself may be null even when data exists.
     */
    public SysConfigStartAdv getStartAdv() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null) {
            return mSysNetConfModel.data.start_adv;
        }
        return null;
    }

    public SysConfigSplashAdv getSplashAdv() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null) {
            return mSysNetConfModel.data.splash_adv;
        }
        return null;
    }

    /**
     * Separate folder from 3dshowdown; created on each call.
     */
    public String getTabResZipDownDir() {
        String path = StoragePathUtil.getStorageDir(1) + "TabRes" + File.separator;
        FileUtils.makeDir(path);
        return path;
    }

    public String getTankSearchString() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.search != null) {
            return mSysNetConfModel.data.search.hot_tank_android;
        }
        return null;
    }

    /**
     * Compares bundled and network versions as ints. Example: local "3", net "4" gives true; equal
     * versions give false. A missing or non-numeric version throws and is caught as false. With no
     * bundled entry, the network file is always preferred.
     */
    public boolean isUseNetMeVideoFile() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.me_video != null) {
            if (mLocalConfModel != null && mLocalConfModel.me_video != null) {
                try {
                    int local = Integer.valueOf(mLocalConfModel.me_video.version);
                    int net = Integer.valueOf(mSysNetConfModel.data.me_video.version);
                    return local < net;
                } catch (Throwable e) {
                    return false;
                }
            } else {
                /*本地没有配置*/
                return true;
            }
        }
        return false;
    }

    /**
     * Also returns false for a WebView below the default threshold, but only when a bundled ship
     * exists; with no bundled ship the network one is used whatever the WebView version.
     * mWebViewVersion must already be measured for this check to apply.
     */
    public boolean isUseNetShip3DFile() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.wows_td_html != null) {
            if (mLocalConfModel != null && mLocalConfModel.wows_td_html != null) {
                if (needShowDefault3DShipByVersion()) {
                    return false;
                }
                try {
                    int local = Integer.parseInt(mLocalConfModel.wows_td_html.version);
                    int net = Integer.parseInt(mSysNetConfModel.data.wows_td_html.version);
                    return local < net;
                } catch (Throwable e) {
                    return false;
                }
            } else {
                /*本地没有ship*/
                return true;
            }
        }
        return false;
    }

    /**
     * Versions are parsed as long, unlike the int parsing of the other checks, so larger numeric
     * versions compare correctly; unparsable ones give false.
     */
    public boolean isUseNetTabResFile() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab_res_url != null) {
            if (mLocalConfModel != null && mLocalConfModel.tab_resource != null) {
                try {
                    long local = Long.parseLong(mLocalConfModel.tab_resource.version);
                    long net = Long.parseLong(mSysNetConfModel.data.bottomtab_res_url.version);
                    return local < net;
                } catch (Throwable e) {
                    return false;
                }
            } else {
                /*本地没有配置*/
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as the me video: network wins only when strictly newer, or when no bundled entry
     * exists.
     */
    public boolean isUseNetTank3DFile() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.tank_td_html != null) {
            if (mLocalConfModel != null && mLocalConfModel.tank_td_html != null) {
                try {
                    int local = Integer.valueOf(mLocalConfModel.tank_td_html.version);
                    int net = Integer.valueOf(mSysNetConfModel.data.tank_td_html.version);
                    return local < net;
                } catch (Throwable e) {
                    return false;
                }
            } else {
                /*本地没有配置*/
                return true;
            }
        }
        return false;
    }

    /**
     * Gray mode is on only for the exact string "1"; empty or any other value leaves it off.
     */
    public boolean openAllPageGray() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.switch_ctrl != null) {
            if (TextUtils.isEmpty(mSysNetConfModel.data.switch_ctrl.gray_style)) {
                return false;
            }
            return mSysNetConfModel.data.switch_ctrl.gray_style.equals("1");
        }
        return false;
    }

    /**
     * An empty file leaves any previous model untouched, while a parse failure clears it to null.
     */
    public void readLocalConfigFile() {
        String config = AppUtils.readAssetFile(CONFIG_ASSETS_NAME + "/" + "local_config.json", mContext);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            mLocalConfModel = SdkInfo.gson.fromJson(config, SysLocalConfigFileModel.class);
        } catch (Exception e) {
            mLocalConfModel = null;
        }
    }

    /**
     * All three fields must be non-empty; a missing first_adv gives false.
     */
    public boolean showHeadAnimationView() {
        SysConfigDataFirstAdv config = getFirstAdvConfig();
        return config != null
                && !TextUtils.isEmpty(config.jump_data)
                && !TextUtils.isEmpty(config.image_json)
                && !TextUtils.isEmpty(config.jump_type);
    }

    /**
     * Blocks on the HTTP request and waits for the UI thread while measuring the WebView. The
     * WebView version and local config are read even when offline, so the local getters work
     * without a network. Returns false when the activity is null, there is no network, the
     * response is missing, empty or has non-zero errno, or the parsed model fails validation.
     */
    public boolean startGetSystemConfig(Activity activity) {
        if (activity == null) {
            return false;
        }
        mContext = activity;
        // Must run before the pruning below, because isUseNetShip3DFile reads mWebViewVersion.
        getWebViewVersion(mContext);
        //读取config_file/
        readLocalConfigFile();
        if (!NetStateUtils.isNetworkAvailable(mContext)) {
            return false;
        }
        ApiResponse response = HttpHelper.getSync(mContext, ApiConfig.SYS_CONFIG_URL, null);
        // First check is on the transport response; the parsed model's own errno is checked
        // separately below.
        if (response == null || TextUtils.isEmpty(response.json) || response.errno != 0) {
            Logger.logDebug("MainStartInitThread", "获取初始化数据错误 01");
            return false;
        }
        JsonFormatter.prettyPrint(response.json);
        Logger.logDebug("TabResConfigHelper", "请求初始化地址是：" + ApiConfig.SYS_CONFIG_URL);
        mResultContent = response.json;
        mSysNetConfModel = GsonModelParser.parseSysConfig(mResultContent);

        // The parsed errno is a string compared with "0"; on any failure the model is cleared so
        // getters fall back to defaults.
        if (mSysNetConfModel == null || !"0".equalsIgnoreCase(mSysNetConfModel.errno)
                || mSysNetConfModel.data == null) {
            mSysNetConfModel = null;
            Logger.logDebug(TAG, "获取初始化数据错误 02");
            return false;
        }
        //判断是否需要使用
        if (!isUseNetTank3DFile()) {
            mSysNetConfModel.data.tank_td_html = null;
        }
        if (!isUseNetMeVideoFile()) {
            mSysNetConfModel.data.me_video = null;
        }
        if (!isUseNetShip3DFile()) {
            mSysNetConfModel.data.wows_td_html = null;
        }
        if (!isUseNetTabResFile()) {
            mSysNetConfModel.data.bottomtab_res_url = null;
        }
        // Runs after pruning so tab ordering sees the final model.
        BottomTabFilter.INSTANCE.reorderBottomTabs(mSysNetConfModel);
        //处理开屏数据逻辑
        if (getStartAdv() != null && !TextUtils.isEmpty(getStartAdv().image)
                && !TextUtils.isEmpty(getStartAdv().jump_type)
                && !TextUtils.isEmpty(getStartAdv().jump_data)) {
            // The pop-up ad broadcast goes out 3 seconds later on the main handler, only when
            // start_adv has image, jump_type and jump_data.
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BroadcastHelper.broadcast("ACTION_POP_ADS_DADA_FINISH", null);
                }
            }, 3 * 1000);
        }
        Logger.logDebug("TabResConfigHelper", "获取初始化数据 SUCCESS");
//        获取到初始化数据应该刷新页面
        BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB", null);

        // Starts the local HTTP service only after a successful config load; failure paths return
        // before this.
        MainStartInitThread.checkPermissionAndStartLocalHttp(mContext);
        return true;
    }

    public static SysConfigMgr ins() {
        return _s_syscof_INS_;
    }

    public SysConfigBottomTab getBottomTabConfig() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.appmatchicon != null) {
            return mSysNetConfModel.data.appmatchicon;
        }
        return null;
    }

    /**
     * Returns the model's own list, so changes made by callers affect the shared config.
     */
    public ArrayList<SysConfigBottomTab> getBottomTabConfig2() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab != null) {
            return mSysNetConfModel.data.bottomtab;
        }
        return null;
    }

    public SysConfigDataVersionFile getBottomTabRes() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.bottomtab_res_url != null) {
            return mSysNetConfModel.data.bottomtab_res_url;
        }
        return null;
    }

    public SysConfigDataFirstAdv getFirstAdvConfig() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.first_adv != null) {
            return mSysNetConfModel.data.first_adv;
        }
        return null;
    }

    public SysConfigShipTab getShipTabConfig() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.switch_ctrl != null) {
            return mSysNetConfModel.data.switch_ctrl;
        }
        return null;
    }

    public SysConfigPullDown getSysConfigPullDown() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.pulldown != null) {
            return mSysNetConfModel.data.pulldown;
        }
        return null;
    }

    public SysConfigTankShopIndex getTankMarketListConfig() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.tank_shop_index != null) {
            return mSysNetConfModel.data.tank_shop_index;
        }
        return null;
    }

    public SysConfigTankWikiAdv getTankWikiAdvConfig() {
        if (mSysNetConfModel != null && mSysNetConfModel.data != null
                && mSysNetConfModel.data.wows_wiki_adv != null) {
            return mSysNetConfModel.data.wows_wiki_adv;
        }
        return null;
    }

    /**
     * Parses the Chrome major version from the WebView user agent. It runs on the UI thread and the
     * calling thread waits until it has finished. Example: a user agent containing
     * "Chrome/83.0.4103.106 Mobile" splits into a tail "83.0.4103.106 Mobile", the first "." is at
     * index 2, and the version is 83. Without "Chrome/", sddd[1] throws, the exception is caught
     * and the version stays 0.
     */
    public void getWebViewVersion(final Activity activity) {
        // Lets a background caller wait for the UI-thread work; when called on the UI thread,
        // runOnUiThread runs immediately and the latch is already released.
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    parseWebViewVersion(activity);
                } finally {
                    // Counting down in finally keeps the caller from waiting forever if parsing
                    // throws.
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the version may then still be 0 when the caller
            // continues.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The anonymous Runnable is run directly on the current thread, which getWebViewVersion makes
     * the UI thread, as creating a WebView requires.
     */
    private void parseWebViewVersion(final Activity activity) {
        new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(activity);
                String result = webView.getSettings().getUserAgentString();
                // The WebView is only needed for its user agent, so it is destroyed before
                // parsing.
                webView.destroy();
                try {
                    String[] sddd = result.split("Chrome/");
                    // With no "." after "Chrome/", indexOf gives -1 and substring throws, which is
                    // caught and leaves the version unchanged.
                    int i_last = sddd[1].indexOf(".");
                    String ss = sddd[1].substring(0 , i_last);
                    int begin = Integer.parseInt(ss);
                    // Assigned and reported to analytics only when parsing succeeds.
                    mWebViewVersion = begin;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("version", "" + mWebViewVersion);
                    EventReporter.onEvent("webView_version", map);
                    Logger.logDebug(TAG, "isUseNetShip3DFile:" + "版本号是 " + result + "格式化：" + begin);
                } catch (Exception e) {
                    Logger.logDebug(TAG, "run:getWebViewVersion " + e.getMessage());
                }
            }
        }.run();
    }

}
