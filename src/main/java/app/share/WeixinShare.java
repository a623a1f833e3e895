/*
 * Sends text, web-page and image shares through the WeChat OpenSDK IWXAPI held in api, and caches
 * one instance in the static instance field until release clears it. Every share method first
 * checks that WeChat is installed, that registerApp succeeds and that the supported API meets a
 * minimum, reporting code 3 otherwise. It then builds a WXMediaMessage and calls sendReq, using
 * the session scene for friends and the timeline scene otherwise. Images go either as a
 * FileProvider content URI or as an in-memory bitmap, each with a PNG thumbnail.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.route.Logger;

/**
 * 微信分享实现：封装微信 SDK 的文本、网页、图片等分享能力。
 */
public class WeixinShare extends ShareBase {
    public IWXAPI api;

    public static WeixinShare instance;

    public WeixinShare(Context context, String appId, ShareListener listener) {
        super(context, appId, listener);

        // If api is still null after the superclass constructor and a listener is set, the
        // initialisation failure is reported and registerApp is skipped.
        if (api == null && listener != null) {
            listener.onResult(3, "-1", "微信初始化错误");
            return;
        }

        api.registerApp(this.appId);
    }

    /**
     * The parameters are used only when no instance is cached; later calls return the cached one
     * whatever context, appId or listener they pass.
     */
    public static WeixinShare getInstance(Context context, String appId, ShareListener listener) {
        if (instance == null) {
            instance = new WeixinShare(context, appId, listener);
        }
        return instance;
    }

    /**
     * 分享资源释放
     */
    @Override
    public void release() {
        if (api != null) {
            api.unregisterApp();
        }
        api = null;
        instance = null;
    }

    @Override
    public void shareImage(String localUrl, Bitmap bitmap, boolean isShareFriends) {
        Logger.logDebug("rita_share", "shareImg localUrl:" + localUrl);
        Logger.logDebug("rita_share", "shareImg bitmap:" + bitmap);

        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(3, "-1", "未安装微信");
            }
            return;
        }

        boolean registerRet = api.registerApp(appId);
        if (!registerRet) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信初始化错误");
            }
            return;
        }

        // The local boolean shadows the field, hence this.api for the version query; the same
        // guard appears in every share method.
        boolean api = this.api.getWXAppSupportAPI() >= 620823808;
        if (!api) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信版本不支持此功能");
            }
            return;
        }

        try {
            // The content-URI route is tried first and returns false without touching the bitmap
            // when it is unsupported or the file is missing, so the same bitmap can still be sent
            // directly. A throw from either route, such as a null bitmap reaching the URI route,
            // reports 未知错误.
            boolean shareSuccess = trySharePicByUri(isShareFriends, context, localUrl, bitmap);
            if (!shareSuccess) {
                sharePicDirect(isShareFriends, bitmap);
            }
        } catch (Throwable t) {
            Logger.logDebug("rita_share", "tr:" + t.toString());
            if (listener != null) {
                listener.onResult(3, "-1", "未知错误");
            }
        }
    }

    @Override
    public void shareImageUrl(String icon, boolean isShareFriends) {
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(3, "-1", "未安装微信");
            }
            return;
        }

        boolean registerRet = api.registerApp(appId);
        if (!registerRet) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信初始化错误");
            }
            return;
        }

        boolean api = this.api.getWXAppSupportAPI() >= 620823808;
        if (!api) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信版本不支持此功能");
            }
            return;
        }

        try {
            // The URL goes in the second path slot and the callback reads picBitmap, so the
            // downloaded image is sent as the picture.
            imageHelper.setImagePaths("", icon).setCallback(new ShareImageHelper.ImageLoadCallback() {
                @Override
                public void onImagesReady(Bitmap iconBitmap, Bitmap picBitmap, String localUrl, String iconUrl) {
                    sharePicDirect(isShareFriends, picBitmap);
                }
            }).downloadImages();
        } catch (Throwable e) {
            if (listener != null) {
                listener.onResult(3, "-1", "未知错误");
            }
        }
    }

    @Override
    public void shareArticle(final String url, final String title, final String desc, final String icon, final boolean isShareFriends) {
        //检测应用是否已经安装
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(3, "-1", "未安装微信");
            }
            return;
        }

        boolean registerRet = api.registerApp(appId);
        if (!registerRet) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信初始化错误");
            }
            return;
        }

        boolean api = this.api.getWXAppSupportAPI() >= 620823808;
        if (!api) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信版本不支持此功能");
            }
            return;
        }

        try {
            // The message is plain text only: icon is not used, and the same formatted string
            // serves as both the text and the description.
            final String content = formatMessage(title, desc, url);

            WXTextObject textObj = new WXTextObject();
            textObj.text = content;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "text";
            req.message = msg;
            req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            this.api.sendReq(req);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onResult(3, "-1", "未知错误");
            }
        }
    }

    @Override
    public void shareArticleWithIcon(final String url, final String title, final String desc, final String icon, final boolean isShareFriends) {
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(3, "-1", "未安装微信");
            }
            return;
        }

        boolean registerRet = api.registerApp(appId);
        if (!registerRet) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信初始化错误");
            }
            return;
        }

        boolean api = this.api.getWXAppSupportAPI() >= 620823808;
        if (!api) {
            if (listener != null) {
                listener.onResult(3, "-1", "微信版本不支持此功能");
            }
            return;
        }

        try {
            Logger.logDebug("rita_share", "start donwload img...");
            // The icon goes in the first slot and arrives as iconBitmap; the web page is sent from
            // inside the callback, after the download.
            imageHelper.setImagePaths(icon, "").setCallback(new ShareImageHelper.ImageLoadCallback() {
                @Override
                public void onImagesReady(Bitmap iconBitmap, Bitmap picBitmap, String localUrl, String iconUrl) {
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = url;

                    WXMediaMessage msg = new WXMediaMessage(webPage);

                    // Title and description are cut to their first 100 characters, so a
                    // 130-character title keeps characters 0 to 99.
                    if (title.length() > 100) {
                        msg.title = title.substring(0, 100);
                    } else {
                        msg.title = title;
                    }

                    if (desc.length() > 100) {
                        msg.description = desc.substring(0, 100);
                    } else {
                        msg.description = desc;
                    }

                    // Without a loaded icon the page is sent with no thumbnail rather than
                    // failing.
                    if (iconBitmap != null) {
                        msg.thumbData = makeThumbData(iconBitmap);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = generateTransaction("webpage");
                    req.message = msg;
                    req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                    // api is checked again because release may have cleared it while the icon was
                    // downloading.
                    if (WeixinShare.this.api == null) {
                        if (listener != null) {
                            listener.onResult(3, "-1", "未知错误");
                        }
                        return;
                    }
                    WeixinShare.this.api.sendReq(req);
                }
            }).downloadImages();

        } catch (Throwable e) {
            if (listener != null) {
                listener.onResult(3, "-1", "未知错误");
            }
        }
    }

    //构造一个唯一的请求标识
    public final String generateTransaction(String type) {
        // Appends the current time in milliseconds to the type, so requests of one type get
        // different identifiers; a null type gives the bare number.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the installed WeChat supported-API value with a higher minimum than the one the
     * share guards use.
     */
    public boolean supportsImageObject(Context context) {
        int api = this.api.getWXAppSupportAPI();
        if (api >= 654314752) {
            return true;
        }
        return false;
    }

    public String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            // The authority is the package name plus .FileProvider and must match a provider the
            // app declares. Read permission is granted to the WeChat package so it can open the
            // URI.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    //生成微信sdk要求的缩略图数据
    public final byte[] makeThumbData(Bitmap bitmap) {
        // Takes ownership of the bitmap: it is recycled on every non-null path, so callers must
        // not draw or encode it afterwards.
        if (bitmap == null) {
            return null;
        }

        byte[] ret = bitmapToPngBytes(bitmap, false);
        // A PNG over 32768 bytes is redone from a copy scaled to about 30720 raw bytes, and that
        // copy is recycled once encoded.
        if (ret != null && ret.length > 32768L) {
            Bitmap compressed = ShareImageCompressor.compressBitmap(bitmap, 30720L);
            bitmap.recycle();
            return bitmapToPngBytes(compressed, true);
        }
        bitmap.recycle();
        return ret;
    }

    public final boolean trySharePicByUri(boolean isShareFriends, Context context, String localUrl, Bitmap bitmap) {
        boolean supportUri = supportsImageObject(context) && isNougatOrAbove();
        if (supportUri) {
            // 大于等于Android 7.0
            WXImageObject imgObj = new WXImageObject();
            String uri = getFileUri(context, new File(localUrl));
            if (uri == null) {
                return false;
            }
            imgObj.setImagePath(uri);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is a fixed 150x150 PNG, and the original is recycled because the file
            // URI carries the full image.
            Bitmap shareBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();

            msg.thumbData = bitmapToPngBytes(shareBitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransaction("supplier");
            req.message = msg;
            req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            return true;
        } else {
            return false;
        }
    }

    public final void sharePicDirect(boolean isShareFriends, Bitmap picBitmap) {
        Logger.logDebug("rita_share", "weixinSharePic start:" + isShareFriends);
        Logger.logDebug("rita_share", "weixinSharePic picBitmap:" + picBitmap);

        // A null picture stops here; a non-null listener receives 获取图片失败.
        if (picBitmap == null) {
            if (listener != null) {
                listener.onResult(3, "-1", "获取图片失败");
            }
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        // makeThumbData below recycles picBitmap, so the image object is built from it first.
        WXImageObject imgObj = new WXImageObject(picBitmap);

        msg.mediaObject = imgObj;
        if (picBitmap != null)
            msg.thumbData = makeThumbData(picBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("imgshareappdata");
        req.message = msg;
        req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        if (api == null) {
            if (listener != null) {
                listener.onResult(3, "-1", "未知错误");
            }
            return;
        }
        Logger.logDebug("rita_share", "weixinSharePic share real");
        api.sendReq(req);
    }

    @Override
    public void initSdk() {
        // Creates the WeChat API handle for this appId; every share method dereferences api, so
        // this must run before any of them.
        api = WXAPIFactory.createWXAPI(context, appId);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean autoRecycle) {
        // Quality 100 has no effect for lossless PNG. Encoding finishes before the optional
        // recycle, so the returned bytes stay valid. Closing a ByteArrayOutputStream does nothing,
        // so its exception is ignored.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (autoRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
        }
        return result;
    }
}
