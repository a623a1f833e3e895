/*
 * Sends images and link cards to QQ friends or to Qzone through the Tencent SDK held in tencent.
 * Each share first checks that QQ is installed, and reports result code 3 with errorCode "-1" on a
 * failed check or on an error thrown during setup. Otherwise it hands a Bundle to the SDK with
 * this object or the singleton as listener, so outcomes reach the ShareListener through
 * ShareBase's IUiListener methods. Remote images are first saved to a local file by the shared
 * ShareImageHelper. onActivityResult hands the host Activity's results back to the SDK.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import callback2.ResultCallback;
import app.route.Logger;
import app.ui.BaseApplication;

public class QqShare extends ShareBase {
    public static QqShare instance;
    /**
     * Set by initSdk, which the ShareBase constructor calls; with no initializer of its own it
     * keeps that value. release sets it to null, and the install check sits outside each try, so
     * shares must not run after release.
     */
    public Tencent tencent;
    /**
     * Bit flags sent as cflag. Every share ORs in 2 and nothing clears it, so after the first
     * share the bit stays set for the life of the instance.
     */
    public int shareFlags = 0;

    public QqShare(Context context, String _appId,ShareListener listener) {
        super(context, _appId,listener);
    }

    /**
     * The first call's context, appId and listener stick; later arguments are ignored until
     * release clears the field.
     */
    public static QqShare getInstance(Context context, String _appId,ShareListener listener) {
        if (instance == null) {
            instance = new QqShare(context, _appId, listener);
        }
        return instance;
    }

    @Override
    public void release() {
        // After this the next getInstance builds a new object, which runs initSdk again and starts
        // with shareFlags at 0.
        tencent = null;
        instance = null;
    }

    @Override
    public void initSdk() {
        // The third argument is a FileProvider authority built from the application's package
        // name: package p gives p.FileProvider.
        tencent = Tencent.createInstance(appId, BaseApplication.getInstance(),BaseApplication.getInstance().getPackageName()+".FileProvider");
    }

    @Override
    public void shareImage(String localUrl, Bitmap bmp,boolean bShare2QFriends) {
        Logger.logDebug("rita_share","QQ shareImg:"+localUrl);
        if (!tencent.isQQInstalled(context)) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未安装QQ");
            }
            return;
        }
        try {
            Logger.logDebug("rita_share","localurl:"+localUrl);
            shareFlags |= 2;
            // Only an existing local file is shared. An empty path or a missing file ends with
            // code 3 and no SDK call.
            if(TextUtils.isEmpty(localUrl)||!new File(localUrl).exists())
            {
                if(getListener()!=null)
                {
                    getListener().onResult(3,"-1","下载图片失败");
                }
                return;
            }
            final Bundle params = new Bundle();
            // Friends get the single local path under imageLocalUrl with the cflag bits; Qzone
            // gets the path wrapped in a one-item list under imageUrl.
            if(bShare2QFriends)
            {
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", localUrl);
                params.putInt("cflag", shareFlags);
                // Always true here, since the bit was set just above; it only drives the log line.
                if ((shareFlags&2) != 0) {
                    Logger.logDebug("rita_share","隐藏qzone");
                }

                Logger.logDebug("rita_share","localurl:"+localUrl);
                // The cast needs context to be an Activity. Any other Context throws
                // ClassCastException, which the catch below turns into code 3.
                tencent.shareToQQ((Activity) context, params, getSharedInstance());
            }
            else
            {
                params.putInt("req_type", 3);
                ArrayList<String> imageList= new ArrayList<String>();
                imageList.add(localUrl);
                params.putStringArrayList("imageUrl", imageList);
                tencent.publishToQzone((Activity) context, params, getSharedInstance());
            }
        } catch (Throwable e) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未知错误");
            }
        }
    }

    @Override
    public void shareImageUrl(String imageUrl,boolean bShare2QFriends) {
        Logger.logDebug("rita_share","QQ shareImg:"+imageUrl);
        if (!tencent.isQQInstalled(context)) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未安装QQ");
            }
            return;
        }
        try {
            shareFlags |= 2;
            // iconUrl is blank, so only the image is downloaded and saved. The work runs on a
            // background task, and the callback runs later on the main thread, outside this try,
            // so errors inside it do not become code 3 here.
            imageHelper.setImagePaths("",imageUrl)
                    .setCallback(new ShareImageHelper.ImageLoadCallback() {
                        @Override
                        public void onImagesReady(Bitmap iconBmp, Bitmap imageBmp,String iconPath,String bmpPath) {
                            Logger.logDebug("rita_share","QQ icon:"+iconBmp);
                            Logger.logDebug("rita_share","QQ pic:"+imageBmp);
                            Logger.logDebug("rita_share","QQ iconPath:"+iconPath);
                            Logger.logDebug("rita_share","QQ picPath:"+bmpPath);
                            // bmpPath is null when the download, the decode or the save failed,
                            // and the result is then code 3.
                            if(TextUtils.isEmpty(bmpPath)||!new File(bmpPath).exists())
                            {
                                if(getListener()!=null)
                                {
                                    getListener().onResult(3,"-1","下载图片失败");
                                }
                                return;
                            }
                            final Bundle params = new Bundle();
                            if(bShare2QFriends)
                            {
                                params.putInt("req_type", 5);
                                params.putString("imageLocalUrl", bmpPath);
                                params.putInt("cflag", shareFlags);
                                if ((shareFlags&2) != 0) {
                                    Logger.logDebug("rita_share","隐藏qzone");
                                }

                                tencent.shareToQQ((Activity) context, params, getSharedInstance());
                            }
                            else
                            {
                                params.putInt("req_type", 3);
                                ArrayList<String> urlList = new ArrayList<String>();
                                urlList.add(bmpPath);
                                params.putStringArrayList("imageUrl", urlList);

                                tencent.publishToQzone((Activity) context, params, getSharedInstance());
                            }
                        }
                    }).saveShareImages();
        } catch (Throwable e) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未知错误");
            }
        }
    }

    @Override
    public void shareArticle(String url, String title, String desc, String icon, boolean bShare2QFriends) {
        Logger.logDebug("rita_share","QQ shareText:"+url+",title:"+title+",desc:"+desc);
        // Adds only a log line; icon is passed on as the image url.
        shareArticleWithIcon(url,title,desc,icon,bShare2QFriends);
    }

    @Override
    public void shareArticleWithIcon(String url, String title, String desc, String imageUrl, boolean bShare2QFriends) {
        Logger.logDebug("rita_share","QQ shareUrl:"+url+",title:"+title+",desc:"+desc);
        Logger.logDebug("rita_share","QQ shareUrl iconUrl:"+imageUrl);
        if (!tencent.isQQInstalled(context)) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未安装QQ");
            }
            return;
        }
        try {
            shareFlags |= 2;
            // Final so the async icon callback and the Qzone branch can both add to it after the
            // shared title, summary, targetUrl and cflag entries.
            final Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", url);

            params.putInt("cflag", shareFlags);
            if ((shareFlags&2) != 0) {
                Logger.logDebug("rita_share","隐藏qzone");
            }

            if(bShare2QFriends)
            {
                // For friends the image is first saved locally. The SDK gets that file path when
                // one comes back, and the original imageUrl otherwise.
                fetchIcon(imageUrl, new ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        //若果图片还没下载，取url要去下载图片，比较耗时，取缓存图片
                        boolean bUseUrl = false;
                        try
                        {
                            if(success&&data!=null&&(data instanceof String)&&!TextUtils.isEmpty((String)data))
                            {
                                // Set before the SDK call, so a throw from shareToQQ is swallowed
                                // below and does not also trigger the fallback share.
                                bUseUrl = true;
                                params.putInt("req_type", 1);
                                params.putString("imageUrl",(String)data);
                                tencent.shareToQQ((Activity) context, params, getSharedInstance());
                            }
                        }
                        catch(Exception e)
                        {

                        }


                        //从缓存中取不出图片
                        if(!bUseUrl)
                        {
                            // Reached when fetchIcon reported failure or gave a null or empty
                            // path; the remote imageUrl then goes to the SDK as is.
                            params.putInt("req_type", 1);
                            params.putString("imageUrl",imageUrl);
                            tencent.shareToQQ((Activity) context, params, getSharedInstance());
                        }
                    }
                });
            }
            else
            {
                params.putInt("req_type", 1);
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(imageUrl);
                params.putStringArrayList("imageUrl", urlList);
                // Qzone gets this object as listener rather than the static singleton, and takes
                // the image as a one-item list.
                tencent.shareToQzone((Activity)context, params, this);
            }

        } catch (Throwable e) {
            if(getListener()!=null)
            {
                getListener().onResult(3,"-1","未知错误");
            }
        }
    }

    /**
     * Does nothing after release or before getInstance, because the static instance is then null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("rita_share","QQ onActivityResult start");
        if(QqShare.getSharedInstance()!=null)
        {
            // Passes this as the listener, whose ShareBase methods forward to the ShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
            // request and result codes of the QQ share activity
            if (requestCode == 10100) {
                if (resultCode == 10103||resultCode==10104||resultCode==11103) {
                    Tencent.handleResultData(data, this);
                }
            }
        }

    }

    /**
     * Reuses this object's imageHelper by setting its paths and callback. A second call before the
     * first task finishes makes both tasks report to the newer callback, and each task reads the
     * paths when its background work starts.
     */
    public void fetchIcon(String imageUrl,final ResultCallback callback)
    {
        imageHelper.setImagePaths("",imageUrl)
                .setCallback(new ShareImageHelper.ImageLoadCallback() {
                    @Override
                    public void onImagesReady(Bitmap iconBmp, Bitmap imageBmp,String iconPath, String imagePath) {
                        Logger.logDebug("rita_share","1QQ icon:"+iconBmp);
                        Logger.logDebug("rita_share","1QQ pic:"+imageBmp);
                        Logger.logDebug("rita_share","1QQ iconPath:"+iconPath);
                        Logger.logDebug("rita_share","1QQ picPath:"+imagePath);
                        // Reports (false, null) when no saved file exists and (true, path)
                        // otherwise. iconPath plays no part, since the icon url is blank.
                        if(TextUtils.isEmpty(imagePath)||!new File(imagePath).exists())
                        {
                            if(callback!=null)
                                callback.onResult(false,null);
                        }
                        else
                        {
                            if(callback!=null)
                                callback.onResult(true,imagePath);
                        }
                    }
                }).saveShareImages();
    }

    /**
     * Static accessor for the given instance's flags; share must be non-null.
     */
    public static int getShareFlags(QqShare share) {
        return share.shareFlags;
    }

    /**
     * Returns null after release or before the first getInstance, and the share methods pass this
     * value to the SDK as listener.
     */
    public static QqShare getSharedInstance() {
        return instance;
    }
}
