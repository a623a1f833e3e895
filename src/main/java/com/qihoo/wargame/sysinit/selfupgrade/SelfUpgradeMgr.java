/*
 * Process-wide singleton that asks the server for a newer APK, downloads it to a versioned file
 * and launches the installer. startSelfUpgrade fetches and validates the upgrade data, records the
 * target path and size, and posts a route to the upgrade screen. The two start entry points then
 * reuse a finished file or begin a download. One internal listener tracks whether a download is
 * running and forwards each event to the screen listener set by startSelfUpgradeFromUpgradeUi.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import android.content.Context;
import android.text.TextUtils;

import app.http.ApiResponse;
import app.data.json.GsonModelParser;
import app.route.AppUtils;
import app.route.Logger;
import app.route.ApkInstaller;
import app.router.AppRouter;
import app.upload.ApiConfig;
import app.upload.Downloader;
import app.upload.HttpHelper;
import app.widget.ToastUtils;

import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wg.wows.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.Call;

public class SelfUpgradeMgr {
    private final String TAG="MainStartInitThread";
    private static final SelfUpgradeMgr INSTANCE = new SelfUpgradeMgr();
    private Context mContext=null;
    private UpgradeDataModel mUpgradeMode=null;
    /**
     * True while a config fetch runs; every exit path of startSelfUpgrade resets it.
     */
    private boolean mInGetUpgradeConf=false;
    /**
     * Set before a download starts and on progress or speed events, cleared on success or failure;
     * it prevents a second concurrent download.
     */
    private boolean mInDownloading=false;
    /**
     * Content length of the download link; zero or less means the APK is never judged complete.
     */
    private long mDownLen=0;
    private String mDownApkPath=null;
    /**
     * Only the about-screen check turns this on, so background checks show no toasts.
     */
    private boolean mShowToast=false;
    private Downloader.DownloadListener mUiDownCallback=null;
    public static SelfUpgradeMgr ins(){
        return INSTANCE;
    }
    private SelfUpgradeMgr(){}
    //清理下载回调接口
    public void clearDownloadCallback(){
        mUiDownCallback=null;
    }
    //得到新版下载总长度
    public long getDownloadApkSize(){
        return mDownLen;
    }
    //得到升级数据
    public UpgradeDataModel getUpgradeMode(){
        return mUpgradeMode;
    }
    //是否需要强制升级
    public boolean isForceUpgrade(){
        if(mUpgradeMode==null){
            return false;
        }
        // An iforce of "1" (any case) means forced; a null or any other value does not.
        return  ("1".equalsIgnoreCase(mUpgradeMode.iforce))?true:false;
    }
    //是否已经下载
    public boolean isFullDownApk(){
        // True only when the length matches mDownLen and the MD5 check passes. An existing file
        // that fails either test is deleted.
        if(mDownLen<=0||TextUtils.isEmpty(mDownApkPath)){
            return false;
        }
        //看本地文件是否存在，如果存在，看是否下载完毕
        File f=new File(mDownApkPath);
        if(!f.exists()){
            return false;
        }
        if(mDownLen==f.length()&&matchesExpectedMd5(f)){
            return true;
        } else{
            //没有下载完毕或内容与md5不一致，删除
            f.delete();
            return false;
        }
    }
    //校验文件md5，升级数据未提供md5时不校验
    private boolean matchesExpectedMd5(File f){
        // Reads the file in 8 KB chunks and compares the lowercase hex digest to md5, ignoring
        // case and surrounding spaces. A byte of 0x0A gives v=10, which is below 0x10, so '0' is
        // prepended to form "0a"; a byte of -1 gives v=255 and "ff". Any exception counts as a
        // mismatch.
        UpgradeDataModel upgradeMode=mUpgradeMode;
        if(upgradeMode==null||TextUtils.isEmpty(upgradeMode.md5)){
            return true;
        }
        InputStream in=null;
        try{
            MessageDigest md=MessageDigest.getInstance("MD5");
            in=new FileInputStream(f);
            byte[] buf=new byte[8192];
            int n;
            while((n=in.read(buf))>0){
                md.update(buf,0,n);
            }
            byte[] digest=md.digest();
            StringBuilder sb=new StringBuilder();
            for(byte b:digest){
                int v=b&0xff;
                if(v<0x10){
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString().equalsIgnoreCase(upgradeMode.md5.trim());
        }catch(Exception e){
            Logger.logInfo(TAG,"matchesExpectedMd5, Exception="+e.toString());
            return false;
        }finally{
            if(in!=null){
                try{
                    in.close();
                }catch(IOException ignored){
                }
            }
        }
    }
    //开始安装，安装新版本
    public void setupNewVersionApk(){
        // A file that exists but fails the MD5 check is deleted and not installed. An empty path
        // or a missing file still reaches the installer.
        if(!TextUtils.isEmpty(mDownApkPath)){
            File f=new File(mDownApkPath);
            if(f.exists()&&!matchesExpectedMd5(f)){
                f.delete();
                return;
            }
        }
        ApkInstaller.installApk(mContext,mDownApkPath);
    }

    //从关于界面进来
    public void startSelfUpgradeFromMeAboutUi(final Context context){
        // With upgrade data already loaded, the screen opens directly. Otherwise the check runs on
        // a new thread with toasts enabled only for that run.
        if(context==null){
            return;
        }
        if(getUpgradeMode()!=null){
            AppRouter.startSelfUpgrade(context);
            return;
        }
        try{
            new Thread(new Runnable(){
                public void run(){
                    try{
                        mShowToast=true;
                        startSelfUpgradeFromMianStart(context,0);
                        mShowToast=false;
                    }catch(Throwable t){
                        Logger.logInfo("startSelfUpgradeFromMeAboutUi","in thread Throwable="+t.toString());
                        mShowToast=false;
                    }
                }
            }).start();
        }catch(Throwable t){
            Logger.logInfo("startSelfUpgradeFromMeAboutUi","Throwable="+t.toString());
        }
    }


    //主界面进来，后台启动进行升级
    public boolean startSelfUpgradeFromMianStart(Context context,int delay){
        if(!startSelfUpgrade(context,delay)){
            return false;
        }
        // After a successful check, a complete APK is reported as success at once. Otherwise a
        // download starts only on Wi-Fi and only when none is running, so on mobile data the
        // download waits for the setup button.
        if(isFullDownApk()){
            mDownCallback.onSuccess(mDownApkPath);
        }else{
            //wifi下载
            if(!mInDownloading&& NetStateUtils.getAPNType(mContext)== NetStateUtils.NetWorkState.WIFI){
                mInDownloading=true;
                Downloader.downloadFile(mUpgradeMode.link,mDownApkPath,false,mDownCallback);
            }
        }
        return true;
    }
    /**
     * Keeps mInDownloading in step with the download; events that arrive while no screen is
     * attached are dropped.
     */
    private Downloader.DownloadListener mDownCallback=new Downloader.DownloadListener() {
        @Override
        public void onSuccess(String path) {
            mInDownloading=false;
            if(mUiDownCallback!=null){
                mUiDownCallback.onSuccess(path);
            }
        }

        @Override
        public void onProgress(Call call, long total, long current, int slice) {
            mInDownloading=true;
            if(mUiDownCallback!=null){
                mUiDownCallback.onProgress(call,total,current,slice);
            }
        }

        @Override
        public void onFailure(IOException e) {
            mInDownloading=false;
            if(mUiDownCallback!=null){
                mUiDownCallback.onFailure(e);
            }
        }
        @Override
        public void onDownloadSpeed(long downLen,long finishLen,long speed) {
            mInDownloading=true;
            if(mUiDownCallback!=null){
                mUiDownCallback.onDownloadSpeed(downLen,finishLen,speed);
            }
        }
    };
    private void showCheckUpgradeToast(final int resId){
        if(mContext==null){
            return;
        }
        showCheckUpgradeToast(mContext.getString(resId));
    }
    private void showCheckUpgradeToast(String message){
        if(TextUtils.isEmpty(message)){
            return;
        }
        // Posted to the main handler because the about-screen check calls this from a worker
        // thread.
        if(!mShowToast){
            return;
        }
        final String info=message;
        AppUtils.getMainHandler().post(new Runnable(){
            public void run(){
                ToastUtils.showToast(info);
            }
        });
    }
    //主界面选项进来，提起界面下载
    public boolean startSelfUpgradeFromUpgradeUi(Downloader.DownloadListener callback){
        if(callback==null||mUpgradeMode==null){
            return false;
        }
        // The listener is stored before branching, so a download that is already running reports
        // to this screen.
        mUiDownCallback=callback;
        if(isFullDownApk()){
            mDownCallback.onSuccess(mDownApkPath);
        }else{
            if(mInDownloading){
                //正在下载
                return true;
            }
            mInDownloading=true;
            Downloader.downloadFile(mUpgradeMode.link,mDownApkPath,false,mDownCallback);
        }
        return true;
    }

    //是否需要更新Apk
    private boolean startSelfUpgrade(Context context,int delay){
        // A call made during a running check returns false and changes no state.
        if(mInGetUpgradeConf){
            return false;
        }
        if(context==null){
            return false;
        }
        mInGetUpgradeConf=true;
        // Earlier results are cleared first, so getUpgradeMode returns null until this check
        // succeeds.
        mDownLen=0;
        mUpgradeMode=null;
        // A path named after the installed version code; deleting it removes a package left over
        // for the version already running.
        mDownApkPath=Downloader.getDownloadDir()+"self_"+AppUtils.getVersionCode()+".apk";
        // The first context given is kept for all later calls.
        if(mContext==null){
            mContext=context;
        }
        //删除当前版本对应的旧安装包
        FileUtils.deleteFile(mDownApkPath);
        //判断有效网络
        if(!NetStateUtils.isNetworkAvailable(context)){
            showCheckUpgradeToast(R.string.yangxi_netmsg);
            mInGetUpgradeConf=false;
            return false;
        }
        ApiResponse response=HttpHelper.getSync(mContext,ApiConfig.UPGRADE_URL, null);
        //解析结果
        if (response == null || TextUtils.isEmpty(response.json) || response.errno!=0) {
            // 升级版本失败，应该提示
            showCheckUpgradeToast(R.string.no_net_tips);
            mInGetUpgradeConf=false;
            return false;
        }
        //进行解析
        UpgradeContentModel model=GsonModelParser.parseUpgrade(response.json);
        if(model==null||model.data==null){
            showCheckUpgradeToast("当前是最新版");
            mInGetUpgradeConf=false;
            return false;
        }
        mUpgradeMode=model.data;
        // Link, message, version code and version name must all be present, or the data is
        // discarded.
        if(TextUtils.isEmpty(mUpgradeMode.link)||TextUtils.isEmpty(mUpgradeMode.upgrade_info)||TextUtils.isEmpty(mUpgradeMode.version_code)||TextUtils.isEmpty(mUpgradeMode.version_name)){
            mInGetUpgradeConf=false;
            mUpgradeMode=null;
            return false;
        }
        // The target path now uses the offered code, e.g. self_120.apk for version_code "120", so
        // an earlier download of that same version can be reused.
        mDownApkPath=Downloader.getDownloadDir()+"self_"+mUpgradeMode.version_code+".apk";
        mDownLen= Downloader.getContentLength(mUpgradeMode.link);
        Logger.logDebug(TAG,"startSelfUpgrade, mDownLen=["+mDownLen+"]");
        mInGetUpgradeConf=false;
        //延迟打开升级界面，默认50毫秒
        if(delay<=0){
            delay=50;
        }
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppRouter.startSelfUpgrade(mContext);
            }
        }, delay);
        return true;
    }

}
