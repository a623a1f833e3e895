/*
 * Prepares local 3D display pages and the local HTTP service that serves them, through one shared
 * instance. openWebPage first calls prepareHtmlFile, which picks the model folder from the config
 * and unzips the page files into baseDir/modelFolder. It then calls get3DHtmlFullUrl, which reads
 * that folder to build an address on the local server, and passes the address to the router. The
 * folder must be chosen first: until prepareHtmlFile succeeds, modelFolder is null and no page
 * address can be built. The running flag changes only through the service callbacks, and the
 * storage directories are built in the constructor and again on each prepare.
 */
package jalteria.localweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.localhttp.LocalIpResolver;
import app.route.AppUtils;
import app.route.Logger;
import app.route.StoragePathUtil;
import app.route.ZipUtils;
import app.router.AppRouter;
import app.ui.BaseApplication;

import com.qihoo.pushsdk.utils.FileUtils;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.jalteria.localhttp.LocalHttpCoreService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * 管理3D展示页面的本地资源目录、本地HTTP服务状态以及页面地址
 */
public class ThreeDResourceManager{
    /**
     * Created when the class loads, so the constructor's initDirs creates the cache and resource
     * directories at that point.
     */
    public static final ThreeDResourceManager instance = new ThreeDResourceManager();
    public final String tag = "tag_lh";
    /**
     * startServer never sets this flag, so it stays false until the service reports back through
     * onServerStart.
     */
    public boolean webServerRunning = false;

    public String baseDir;
    public String resourceDir;
    public String cacheDir;
    /**
     * Stays null until prepareHtmlFile picks a folder, and is reset at the start of every prepare,
     * so a failed prepare leaves get3DHtmlFullUrl returning an empty string.
     */
    public String modelFolder;
    public ThreeDResourceManager(){
        this.baseDir = null;
        this.resourceDir = null;
        this.cacheDir = null;
        this.modelFolder = null;
        initDirs();
    }

    public static ThreeDResourceManager getInstance() {
        return instance;
    }

    public String getCacheDir(){
        return this.cacheDir;
    }

    public String getHtmlZipDownloadDir(){
        return SysConfigMgr.ins().getHtmlZipDownDir();
    }

    public String getBaseDir(){
        return this.baseDir;
    }

    public String getResourceDir(){
        return this.resourceDir;
    }

    /**
     *  在cacheKey后追加url的hash；cacheKey或url为空时直接返回cacheKey
     */
    public static String buildCacheKey(String cacheKey, String url){
        if(TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(url)) {
            return cacheKey;
        }else {
            return cacheKey + "_" + Math.abs(url.hashCode());
        }
    }

    public String getResourcePath(String cacheKey){
        // resourceDir already ends with a separator, so the key is appended directly, for example
        // resourceDir plus ship_123 gives the folder resource/ship_123.
        return this.resourceDir + cacheKey;
    }


    public boolean hasCachedFiles(String cacheKey, String url) {
        if(TextUtils.isEmpty(cacheKey)) {
            return false;
        }
        // The folder name combines the key and the URL hash, so the same key with a different URL
        // points to a different folder.
        String cachePath = getResourcePath(buildCacheKey(cacheKey,url));
        if(AppUtils.isDirectoryPath(cachePath)) {
            File file = new File(cachePath);
            File[] fileArray = file.listFiles();
            // A directory that is empty, or whose listing fails and returns null, counts as having
            // no cache.
            if(fileArray != null && fileArray.length > 0) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    
    /**
     * Android 8.0 and later refuse background starts of a plain service, so those versions use
     * startForegroundService. Any failure to start is swallowed, and the warning is logged either
     * way.
     */
    public  void startServer(Context context){
        if (context == null)
            return;

        try {
            Intent intent = new Intent(context, LocalHttpCoreService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.logDebug("doServerStart", "Android 8.0以上开启服务");
                //Android 8.0以上开启服务
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable ignored) {

        }
        Logger.logWarning(tag, "AndServer.webServer doServerStart ----");
    }

    
    /**
     * Returns true only when it actually asked the service to start. It returns false for a null
     * context or when AppUtils already finds the service running.
     */
    public boolean startServerIfStopped(Context context){
        if (context == null)
            return false;

         boolean isServiceRunning = AppUtils.isServiceRunning(context, LocalHttpCoreService.class.getName());
         if(isServiceRunning) {
             return false;
         }

        startServer(context);
        return true;
    }

    
    /**
     * The start, stop and exception callbacks below are the only writers of webServerRunning, so
     * isServerRunning reports the last callback and does not check the service itself.
     */
    public  void onServerStart(Context context){
        Logger.logWarning(tag, "AndServer.webServer onServerStart");
        webServerRunning = true;
    }


    
    public  void onServerStop(Context context){
        Logger.logWarning(tag, "AndServer.webServer onServerStop");
        webServerRunning = false;
    }

    
    public  void onServerException(Context context, String e){
        Logger.logWarning(tag, "AndServer.webServer onException e=" + e);
        webServerRunning = false;
    }

    public boolean isServerRunning(){
        return this.webServerRunning;
    }

   /**
    *  /resource/cacheKey/
    **/
   public String getResourceSubUrl(String cacheKey, String url){
       if(TextUtils.isEmpty(cacheKey)) {
           return "";
       }
       String retKey = buildCacheKey(cacheKey, url);
       // The path segment is the same combined key that getResourcePath uses to name the folder,
       // for example /resource/ship_123/.
       String retUrl = "/resource/" + retKey + "/";
       Logger.logDebug(tag, "get3DFileResSubUrl key=" + retKey + ", url=" + retUrl);
       return retUrl;
   }

/**
 *   http://ip:port/modelFolder/indexModel.html
 **/
    public  String get3DHtmlFullUrl(String resourceIoCacheKey, String indexHtmlName, String extraParam){
        if(TextUtils.isEmpty(resourceIoCacheKey)) {
            return "";
        }
        // An empty modelFolder means prepareHtmlFile has not succeeded since its last reset, so no
        // page address can be built.
        if(TextUtils.isEmpty(this.modelFolder)) {
            return "";
        }
        // Percent-encoding keeps characters such as a space or an ampersand in the key from
        // breaking the query string, so "a b" becomes a%20b.
        String escapedKey = Uri.encode(resourceIoCacheKey);

        InetAddress inetAddress = LocalIpResolver.getLocalInetAddress();
        // Falls back to localhost when no local network address is found.
        String ipAddress = inetAddress != null ? inetAddress.getHostAddress() : "localhost";
        String retUrl =  "http://" + ipAddress + ":" + LocalHttpCoreService.getPort() + "/" + this.modelFolder + "/" + getHtmlPageName(indexHtmlName) + ".html"+"?3dKey="+ escapedKey;
        if (!TextUtils.isEmpty(extraParam)) {
            retUrl += "&param=" + extraParam;
        }
        Logger.logDebug(tag, "get3DHtmlFullUrl url=" + retUrl);
        return retUrl;
    }

    public void initDirs() {
        File outFile = new File(StoragePathUtil.getStorageDir(2),"360wows");
        this.baseDir = outFile.getAbsolutePath();
        // Both paths end with a separator so callers can append names directly, and makeDir runs
        // on every call, not only the first.
        this.cacheDir = baseDir + File.separator + "cache" + File.separator;
        this.resourceDir = baseDir + File.separator + "resource" + File.separator;
        FileUtils.makeDir(this.resourceDir);
        FileUtils.makeDir(this.cacheDir);
     }

    public final String getHtmlPageName(String indexHtmlName) {
        if(TextUtils.isEmpty(indexHtmlName)){
            // A null or empty name falls back to the default page, so null becomes indexmodel.
            indexHtmlName = "indexmodel";
        }
        return indexHtmlName;
    }

    public void openWebPage(Activity activity, String type, String title, String scheme, String indexHtmlName, String extraParam) {
        if(activity == null) {
            return;
        }
        if(TextUtils.isEmpty(scheme)) {
            return;
        }
        ThreeDResourceManager uniface = ThreeDResourceManager.getInstance();
        // The boolean result is not checked. If preparing fails, get3DHtmlFullUrl returns an empty
        // string and that empty address is still handed to the router.
        uniface.prepareHtmlFile(type ,indexHtmlName);
        // The scheme argument becomes the 3dKey query value of the page address.
        String fullUrl = uniface.get3DHtmlFullUrl(scheme, indexHtmlName, extraParam);
         AppRouter.open3DShowPage(activity, title, fullUrl, type);
    }

    public boolean prepareHtmlFile(String type,String indexHtmlName) {
        //如果使用本地资源，判断文件是否存在，更新文件夹命名
        String strFilePath = "";
        boolean bUseNetTank3DFile = false;
        modelFolder = null;
        if(TextUtils.isEmpty(type)) {
            return false;
        }
        // Rebuilds the directory paths and recreates the directories before baseDir is used to
        // form the page folder.
        initDirs();
        // Any type containing "tank" uses the tank settings, and every other type uses the ship
        // settings.
        if(type.contains("tank")){
            modelFolder = SysConfigMgr.ins().getLocalTank3DFileCopyZipName();
            strFilePath = SysConfigMgr.ins().getLocalTank3DFileCopyZipPath();
            if(SysConfigMgr.ins().isUseNetTank3DFile()){
                String netTank3DFileZipPath = SysConfigMgr.ins().getNetTank3DFileZipPath();
                if( !TextUtils.isEmpty(netTank3DFileZipPath)){
                    // The network zip replaces the bundled one only when its config flag is on and
                    // its path is not empty. The flag also covers ships despite its name.
                    bUseNetTank3DFile = true;
                    modelFolder = SysConfigMgr.ins().getNetTank3DFileCopyZipName();
                    strFilePath =netTank3DFileZipPath ;
                }
            }

        }else {
            modelFolder = SysConfigMgr.ins().getLocalShip3DFileCopyZipName();
            strFilePath = SysConfigMgr.ins().getLocalShip3DFileCopyZipPath();
            if(SysConfigMgr.ins().isUseNetShip3DFile()){
                String netShip3DFileZipPath = SysConfigMgr.ins().getNetShip3DFileZipPath();
                if( !TextUtils.isEmpty(netShip3DFileZipPath)){
                    bUseNetTank3DFile = true;
                    modelFolder = SysConfigMgr.ins().getNetShip3DFileCopyZipName();
                    strFilePath = netShip3DFileZipPath;
                }
            }
        }
        if(TextUtils.isEmpty(modelFolder)) {
            return false;
        }
        String htmlFileDir =  baseDir + File.separator + modelFolder + File.separator;
        FileUtils.makeDir(htmlFileDir);

        String realIndexHtmlFilePath = htmlFileDir + getHtmlPageName(indexHtmlName) + ".html";  //App 中的html 路径

        // The index page's existence is the only check, so a folder that already holds the page is
        // reused without reading any zip.
        if(FileUtils.IsFileExist(realIndexHtmlFilePath)) {
            Logger.logDebug(tag,"** html 文件已经存在，无需解压,地址是："+realIndexHtmlFilePath);
            return true;
        }

        String realOutPutFile = htmlFileDir;

        String tankInputFile = strFilePath;
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            File file = new File(tankInputFile);
            // For the bundled zip, any old copy at the target path is deleted and the asset is
            // copied there fresh. A network zip is unzipped from its path as it is.
            if(!bUseNetTank3DFile) {    //默认的压缩包，从assets 目录下提取
                if (file.exists()) {
                    file.delete();
                }
                if (type.contains("tank")) {
                    myInput = BaseApplication.getInstance().getAssets().open(SysConfigMgr.ins().getLocalTank3DFileAssetsPath());
                } else {
                    myInput = BaseApplication.getInstance().getAssets().open(SysConfigMgr.ins().getLocalShip3DFileAssetsPath());
                }
                if (myInput == null) {
                    return false;
                }
                myOutput = new FileOutputStream(file);

                // Copies in chunks of up to one megabyte until read returns -1 at the end of the
                // asset.
                byte[] buffer = new byte[1024 * 1024];
                int length = myInput.read(buffer);
                while(length != -1){
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.close();
                myInput.close();
            }
            // Both sources are unzipped into the same model folder that the index page path was
            // built from.
            ZipUtils.unzip(file,realOutPutFile);
            return true;
        } catch (Exception e) {
            Logger.logInfo(tag,"unzip 3d html file error:"+e.toString());
            return false;
        } finally {
            // Closes the streams on the exception paths too. A second close after the normal close
            // is harmless.
            try {
                if(myOutput != null){
                    myOutput.close();
                }
                if(myInput != null){
                    myInput.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
