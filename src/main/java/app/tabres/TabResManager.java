/*
 * Supplies the icons, titles and Lottie animations for the bottom tabs, choosing between assets
 * bundled with the app and a server-provided zip extracted under the app's files directory.
 * startDownload decides whether to stay on the bundled assets, extract a zip already present, or
 * download it first. unzipTabRes then points extractedDir at the versioned folder, and its caller
 * sets useDefaultRes from the result and broadcasts ACTION_UPDATE_BOTTOM_TAB_RES. The UI methods
 * read those two static fields, build per-tab paths from SysConfigMgr's tab list, keep each path
 * inside extractedDir, and fall back to bundled resources when the server file is missing.
 */
package app.tabres;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wg.wows.R;

import app.ui.BaseApplication;
import app.ui.BroadcastHelper;
import app.upload.Downloader;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.route.StoragePathUtil;
import app.route.ThreadPoolHelper;
import app.route.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TabResManager {
    @NotNull
    public static final TabResManager INSTANCE = new TabResManager();

    /**
     * Root for all extracted tab resources, set once in the static block; each zip version gets
     * its own subfolder.
     */
    @NotNull
    public static String tabResRootDir = "";
    /**
     * Folder of the current version, tabResRootDir/netZipName, assigned by unzipTabRes; every
     * per-tab path is built under it.
     */
    @NotNull
    public static String extractedDir = "";
    /**
     * True means bundled assets are used; startDownload and the extraction callers write it, and
     * the UI methods read it.
     */
    public static boolean useDefaultRes = true;
    /**
     * Reset to null at the start of every unzipTabRes and set only when a network zip path is
     * available.
     */
    @Nullable
    public static String netZipName = null;

    /**
     * Bundled animation names, indexed by tab position 0 to 4; tabTitleRes and tabIconRes follow
     * the same order, and a position of 5 or more throws ArrayIndexOutOfBoundsException.
     */
    @NotNull
    public static final String[] defaultJsonNames = {
        "main_first_icon_p.json",
        "main_second_icon_p.json",
        "main_third_icon_p.json",
        "main_fourth_icon_p.json",
        "main_competition_icon.json"
    };

    @NotNull
    public static final int[] tabTitleRes = {
        R.string.host_first_tab,
        R.string.host_second_tab_news,
        R.string.host_third_tab,
        R.string.host_fourth_tab,
        R.string.host_fifth_tab
    };

    @NotNull
    public static final int[] tabIconRes = {
        R.drawable.main_first_icon,
        R.drawable.main_second_icon,
        R.drawable.main_third_icon,
        R.drawable.main_fourth_icon,
        R.drawable.main_competition_icon
    };

    static {
        StoragePathUtil.getStorageDir(2);
        // The root sits in the app's internal files directory and is created when the class loads.
        String cachePath = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
        String tabResRootDirName = new File(cachePath, "examplewowsTabRes").getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(tabResRootDirName, "File(cachePath, \"examplewowsTabRes\").absolutePath");
        tabResRootDir = tabResRootDirName;
        FileUtils.makeDir(tabResRootDir);
    }

    /**
     * Returns extractedDir/tab_resource/<key>/images for the tab at position, or an empty string
     * when the config list is null or empty or the path leaves extractedDir. Example: key home
     * gives extractedDir + /tab_resource/home/images. A position past the list's end throws
     * IndexOutOfBoundsException.
     */
    public final String getImageDir(int position) {
        ArrayList<SysConfigBottomTab> configTabList = SysConfigMgr.ins().getBottomTabConfig2();
        if (configTabList == null) {
            return "";
        }

        boolean isEmpty = configTabList.isEmpty();
        if (isEmpty) {
            return "";
        }

        StringBuilder builder1 = new StringBuilder();
        builder1.append("tab_resource").
            append(File.separator).
            append(configTabList.get(position).getKey()).
            append(File.separator).
            append("images");
        String extractedImageDir = builder1.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(extractedDir).
            append(File.separator).
            append(extractedImageDir);

        return resolveInExtractedDir(builder2.toString());
    }

    /**
     * Same scheme as getImageDir but ending in <key>/<jsonName>.json, e.g.
     * tab_resource/home/anim.json for key home and jsonName anim.
     */
    public final String getJsonPath(int position) {
        ArrayList<SysConfigBottomTab> configTabList = SysConfigMgr.ins().getBottomTabConfig2();
        if (configTabList == null) {
            return "";
        }

        boolean isEmpty = configTabList.isEmpty();
        if (isEmpty) {
            return "";
        }

        StringBuilder builder1 = new StringBuilder();
        builder1.append("tab_resource").
            append(File.separator).
            append(configTabList.get(position).getKey()).
            append(File.separator).
            append(configTabList.get(position).getJsonName()).
            append(".json");
        String extractedImageDir = builder1.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(extractedDir).
            append(File.separator).
            append(extractedImageDir);
        return resolveInExtractedDir(builder2.toString());
    }

    public final String getLogoPath(int position) {
        ArrayList<SysConfigBottomTab> configTabList = SysConfigMgr.ins().getBottomTabConfig2();
        if (configTabList == null) {
            return "";
        }

        boolean isEmpty = configTabList.isEmpty();
        if (isEmpty) {
            return "";
        }

        StringBuilder builder1 = new StringBuilder();
        builder1.append("tab_resource").
            append(File.separator).
            append(configTabList.get(position).getKey()).
            append(File.separator).append(configTabList.get(position).getLogo()).
            append("@3x.png");
        String extractedImageDir = builder1.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(extractedDir).
            append(File.separator).
            append(extractedImageDir);
        return resolveInExtractedDir(builder2.toString());
    }

    /**
     * Returns path unchanged only when its canonical form lies under extractedDir's canonical
     * form, otherwise an empty string. Canonical paths resolve .. and symlinks, so a key of ../x
     * is rejected. The trailing separator on the prefix stops a sibling such as v12 from matching
     * base v1. An IOException is logged and also yields an empty string.
     */
    private static String resolveInExtractedDir(String path) {
        try {
            String base = new File(extractedDir + File.separator).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (new File(path).getCanonicalPath().startsWith(prefix)) {
                return path;
            }
        } catch (IOException e) {
            Logger.logInfo("TabResConfigHelper", "resolve path failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * Plays the tab's animation. When useDefaultRes is set or the server JSON is absent, it plays
     * the bundled defaultJsonNames entry with images from images/; otherwise it plays the server
     * JSON with its images folder. In the server branch a null view does nothing.
     */
    public final void playTabAnimation(@Nullable LottieAnimationView lottieAnimationView, int position) {
        if (useDefaultRes) {
            Logger.logDebug("TabResConfigHelper", "playAnimation: 使用默认动画资源");
            if (lottieAnimationView != null) {
                lottieAnimationView.setImageAssetsFolder("images/");
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.setAnimation(defaultJsonNames[position]);
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation();
            }
        } else {
            String jsonFile = getJsonPath(position);
            Logger.logDebug("TabResConfigHelper", "playAnimation: 播放的动画文件地址是：" + jsonFile);
            if (FileUtils.IsFileExist(jsonFile)) {
                if (lottieAnimationView != null) {
                    try {
                        String animateImagePath = getImageDir(position);
                        // The catch restores the bundled animation for an exception raised here;
                        // playAnimationByRes logs its own failures instead of throwing them.
                        TabAnimationLoader.playAnimationByRes(lottieAnimationView, jsonFile, animateImagePath);
                    } catch (Exception e) {
                        Logger.logInfo("TabResConfigHelper", "playAnimation: 播放失败，" + e.getMessage());
                        lottieAnimationView.setImageAssetsFolder("images/");
                        lottieAnimationView.setAnimation(defaultJsonNames[position]);
                        lottieAnimationView.playAnimation();
                    }
                }
            } else {
                Logger.logInfo("TabResConfigHelper", "playAnimation: 动画文件不存在，播放默认动画");
                if (lottieAnimationView != null) {
                    lottieAnimationView.setImageAssetsFolder("images/");
                }
                if (lottieAnimationView != null) {
                    lottieAnimationView.setAnimation(defaultJsonNames[position]);
                }
                if (lottieAnimationView != null) {
                    lottieAnimationView.playAnimation();
                }
            }
        }
    }

    /**
     * Plays the pinned top animation for the first tab. When useDefaultRes is set or the tab list
     * is empty, it plays main_first_icon_up.json from the bundle; otherwise it uses the first
     * tab's topJson from extractedDir. When the first tab reports no special animation, the method
     * returns without touching the view.
     */
    public final void playTopTabAnimation(@Nullable LottieAnimationView lottieAnimationView) {
        ArrayList<SysConfigBottomTab> configTabList = SysConfigMgr.ins().getBottomTabConfig2();
        if (useDefaultRes || ListUtils.isEmpty(configTabList)) {
            Logger.logDebug("TabResConfigHelper", "playAnimation: 使用默认资源");
            if (lottieAnimationView != null) {
                lottieAnimationView.setImageAssetsFolder("images/");
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.setAnimation("main_first_icon_up.json");
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation();
            }
            return;
        }

        boolean isHasSpecial = configTabList.get(0).hasSpecial();
        if (!isHasSpecial) {
            return;
        }

        StringBuilder builder1 = new StringBuilder();
        builder1.append("tab_resource").
            append(File.separator).
            append(configTabList.get(0).getKey()).
            append(File.separator).
            append(configTabList.get(0).getTopJson()).
            append(".json");
        String extractedImageDir = builder1.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(extractedDir).
            append(File.separator).
            append(extractedImageDir);
        // Built like getJsonPath but from topJson, so a path outside extractedDir comes back
        // empty.
        String jsonFile = resolveInExtractedDir(builder2.toString());
        Logger.logDebug("TabResConfigHelper", "playAnimation: 播放的置顶动画文件地址是：" + jsonFile);
        Logger.logDebug("TabResConfigHelper", "playAnimation: 播放的置顶json动画的图片文件夹是：：" + getImageDir(0));
        if (FileUtils.IsFileExist(jsonFile)) {
            if (lottieAnimationView != null) {
                try {
                    String animateImagePath = getImageDir(0);
                    TabAnimationLoader.playAnimationByRes(lottieAnimationView, jsonFile, animateImagePath);
                } catch (Exception e) {
                    Logger.logInfo("TabResConfigHelper", "playAnimation: 置顶动画播放失败，" + e.getMessage());
                    lottieAnimationView.setImageAssetsFolder("images/");
                    lottieAnimationView.setAnimation("main_first_icon_up.json");
                    lottieAnimationView.playAnimation();
                }
            }
        } else {
            Logger.logInfo("TabResConfigHelper", "playAnimation: 置顶动画文件不存在，播放默认动画");
            if (lottieAnimationView != null) {
                lottieAnimationView.setImageAssetsFolder("images/");
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.setAnimation("main_first_icon_up.json");
            }
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation();
            }
        }
    }

    /**
     * Sizes the icon first, then shows either the bundled drawable or the server logo PNG decoded
     * from disk. If decoding throws, the error is logged and no fallback image is set.
     */
    public final void setTabIcon(@Nullable LottieAnimationView lottieAnimationView, int position) {
        resizeTabIcon(lottieAnimationView);

        if (useDefaultRes) {
            Logger.logDebug("TabResConfigHelper", "setImageView: 使用默认图片资源");
            if (lottieAnimationView != null) {
                lottieAnimationView.setImageResource(tabIconRes[position]);
            }
        } else {
            String jsonFile = getLogoPath(position);
            Logger.logDebug("TabResConfigHelper", "setImageView: 展示的图片文件地址是：" + jsonFile);
            if (FileUtils.IsFileExist(jsonFile)) {
                try {
                    setImageFromFile(jsonFile, lottieAnimationView);
                } catch (Exception e) {
                    Logger.logInfo("TabResConfigHelper", "setImageView: 设置图片失败，" + e.getMessage());
                }
            } else {
                Logger.logInfo("TabResConfigHelper", jsonFile + "图片文件不存在，设置默认图片");
                if (lottieAnimationView != null) {
                    lottieAnimationView.setImageResource(tabIconRes[position]);
                }
            }
        }
    }

    /**
     * Decodes with default options; decodeFile returns null for a missing or undecodable file, and
     * that null is passed to the view as is.
     */
    public final void setImageFromFile(String jsonPathStr, LottieAnimationView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(jsonPathStr, options);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the config tab's text when the list has entries, else the bundled string; both are read
     * at the same position.
     */
    public final void setTabText(@Nullable TextView textView, int position) {
        if (textView == null) {
            return;
        }

        ArrayList<SysConfigBottomTab> bottomTabs = SysConfigMgr.ins().getBottomTabConfig2();
        if (ListUtils.isEmpty(bottomTabs)) {
            textView.setText(tabTitleRes[position]);
        } else {
            textView.setText(bottomTabs.get(position).getText());
        }
    }

    /**
     * Both modes set a 26 dp square; setting the params again makes the view lay itself out anew
     * at that size.
     */
    public final void resizeTabIcon(LottieAnimationView lottieAnimationView) {
        ViewGroup.LayoutParams params = null;
        if (lottieAnimationView != null) {
            params = lottieAnimationView.getLayoutParams();
        }
        if (useDefaultRes) {
            if (params != null) {
                params.height = AppUtils.dpToPx(26.0F);
            }
            if (params != null) {
                params.width = AppUtils.dpToPx(26.0F);
            }
        } else {
            if (params != null) {
                params.height = AppUtils.dpToPx(26.0F);
            }
            if (params != null) {
                params.width = AppUtils.dpToPx(26.0F);
            }
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.setLayoutParams(params);
        }
    }

    /**
     * Each early return sets useDefaultRes and broadcasts, so receivers still refresh and fall
     * back to bundled assets.
     */
    public final void startDownload() {
        //判断 BottomTabRes 是否存在，为 null 表示服务端没有返回配置要求不使用服务端的资源地址
        if (SysConfigMgr.ins().getBottomTabRes() == null) {
            useDefaultRes = true;
            BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            Logger.logDebug("TabResConfigHelper", "startDownLoad2: 服务端没有返回配置信息或者不使用服务端返回的资源");
            return;
        }

        //判断 file 是否为空
        if (TextUtils.isEmpty(SysConfigMgr.ins().getBottomTabRes().file)) {
            useDefaultRes = true;
            BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            Logger.logDebug("TabResConfigHelper", "startDownLoad2: 服务端没有返回配置信息file的链接，使用本地资源！！");
            return;
        }

        // The local name comes from getNetTabResCopyZipName, the same name unzipTabRes uses for
        // the extraction folder, so the zip and its extracted folder share one name.
        SysConfigMgr.ins().getBottomTabRes().localDownPath =
            SysConfigMgr.ins().getTabResZipDownDir() +
            SysConfigMgr.ins().getNetTabResCopyZipName() + ".zip";

        Logger.logDebug("TabResConfigHelper", "打算下载的tab资源的zip路径是：" + SysConfigMgr.ins().getBottomTabRes().localDownPath);

        // When AppUtils.isFilePath accepts the local path, extraction runs on a pool thread
        // without downloading, with the same steps as TabResDownloadCallback. Otherwise that
        // callback extracts and broadcasts after the download succeeds or fails.
        if (AppUtils.isFilePath(SysConfigMgr.ins().getBottomTabRes().localDownPath)) {
            Logger.logDebug("TabResConfigHelper", "startDownLoad2: "+SysConfigMgr.ins().getBottomTabRes().localDownPath+"路径下已经有了该版本的zip包，直接去解压");

            //开启线程去解压
            ThreadPoolHelper.getInstance().execute(() -> {
                boolean isUnzip = unzipTabResOf(INSTANCE);
                setUseDefaultRes(!isUnzip);
                Logger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
                BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB_RES", null);
            });

        } else {
            //下载 tab 压缩包
            Downloader.download(SysConfigMgr.ins().getBottomTabRes().file,
                SysConfigMgr.ins().getBottomTabRes().localDownPath,
                false,
                new TabResDownloadCallback());
        }
    }

    /**
     * Returns true when the versioned folder is ready to use, and false when no network zip is
     * configured or extraction fails. It sets extractedDir before checking anything on disk, so
     * the path builders point at the new folder even when false is returned.
     */
    public final boolean unzipTabRes() {
        Logger.logDebug("TabResConfigHelper", "unzipTabResFile: 开始解压tab资源---");
        boolean bIsUseServiceRes = false;
        String zipFilePathReal = null;
        netZipName = null;
        if (SysConfigMgr.ins().isUseNetTabResFile()) {
            zipFilePathReal = SysConfigMgr.ins().getNetTabResZipPath();
            if (!TextUtils.isEmpty(zipFilePathReal)) {
                netZipName = SysConfigMgr.ins().getNetTabResCopyZipName();
                bIsUseServiceRes = true;
            }
        }

        if (TextUtils.isEmpty(netZipName)) {
            return false;
        }

        extractedDir = tabResRootDir + File.separator + netZipName;
        // The .unzip_done marker is written only after ZipUtils.unzip returns, so an interrupted
        // extraction leaves no marker and the next call extracts again.
        boolean isExit = new File(extractedDir, ".unzip_done").exists();
        // A folder for this version whose extraction finished counts as success without extracting again.
        if (isExit) {
            Logger.logDebug("TabResConfigHelper", "tab资源文件这个版本已经存在 文件已经存在，无需解压,地址是：" + extractedDir);
            return true;
        }

        try {
            if (zipFilePathReal == null || zipFilePathReal.length() == 0) {
                return false;
            }

            File file = new File(zipFilePathReal);

            //如果不使用资源服务端提供的资源，直接使用本地
            if (bIsUseServiceRes==false) {
                Logger.logDebug("TabResConfigHelper", "unzipTabResFile: 不需要使用服务端的tab资源，使用本地的tab资源");
                return false;
            }

            //执行解压
            ZipUtils.unzip(file, tabResRootDir + File.separator + netZipName);
            new File(extractedDir, ".unzip_done").createNewFile();
            return true;
        } catch (Exception e) {
            Logger.logInfo("TabResConfigHelper", "tab资源解压失败:"+e);
            return false;
        }
    }

    public static final void setUseDefaultRes(boolean useDefaultRes) {
        TabResManager.useDefaultRes = useDefaultRes;
    }

    public static final boolean unzipTabResOf(TabResManager manager) {
        return manager.unzipTabRes();
    }
}
