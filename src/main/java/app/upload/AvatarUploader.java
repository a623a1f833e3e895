/*
 * Builds multipart POST uploads of local image files and hands each server reply to a parsing
 * OkHttp callback. All three upload methods follow the same path: common form fields from
 * HttpHelper, one file part per image with a GIF or generic image media type, a type=1 field,
 * no-cache and no-store cache control plus request headers, then an asynchronous enqueue on
 * Downloader.httpClient. uploadAvatar hands the reply to AvatarCallback, uploadImages to
 * ListCallback and uploadImage to ObjectCallback, and each of these decodes it and calls the
 * caller's UploadCallback. A missing local file stops the upload before any request is made. A
 * shared instance is created lazily through InstanceFactory and reached with
 * Companion.getInstance.
 */
package app.upload;

import app.http.HttpHelper;
import app.route.Logger;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import app.http.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：上传头像的工具类
 */
public final class AvatarUploader {

    /**
     * Instances hold no fields, so the shared one from Companion.getInstance and any directly
     * constructed one behave alike.
     */
    public AvatarUploader() {}

    /**
     * 图片上传的回调接口
     * @param <T> 反序列化之后的类型
     */
    public interface UploadCallback<T> {

        /**
         * 上传图片成功，并且反序列化成bean成功回调
         * @param data bean实例
         */
        void onSuccess(T data);

        /**
         * 上传图片成功，并且反序列化成bean List成功回调
         * @param gsonList 数据列表
         */
        void onListSuccess(@NotNull ArrayList<T> gsonList);

        /**
         * 上传图片成功，服务器返回错误信息的回调
         * @param response ApiResponse实体
         */
        void onServerError(@NotNull ApiResponse response);

        /**
         * 上传图片失败， 一般为网络请求错误
         * @param errorMsg 错误信息
         */
        void onError(@NotNull String errorMsg);
    }

    /**
     * 上传头像，单张
     * @param reqUrl 上传图片的服务器地址
     * @param avatarImage 上传的图片实体
     * @param callBack 上传结果回调接口
     */
    public final void uploadAvatar(@NotNull String reqUrl, @NotNull BeanImage avatarImage,
                                   @NotNull UploadCallback<BeanUploadAvatarInfo> callBack) {
        //首先拼装一些公用参数
        HashMap<String, String> params = new HashMap<>();
        // Fills params with the shared request fields; each entry becomes a plain form part below.
        HttpHelper.addCommonParams(params);

        //拼装接口上要求的表单数据，放到requestBody里面
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Set<String> keys = params.keySet();
        for(String key:keys) {
            // Concatenating with "" turns a null map value into the text "null" instead of
            // failing.
            builder.addFormDataPart(key, "" + params.get(key));
        }

        //没必要循环，只传递一张图
        Logger.logDebug("upload_image", "uploadImage: 需要上传的图片是：" + avatarImage);
        // A null URL becomes an empty path, which exists() reports as absent, so the upload stops
        // with "image file not found: ".
        File file = new File(avatarImage.getUrl() == null? "": avatarImage.getUrl());
        // When the file is missing the method returns without sending anything, and callBack
        // receives onError.
        if (!file.exists()) {
            // This onError call runs synchronously on the caller's thread, not through the main
            // handler.
            callBack.onError("image file not found: " + file.getPath());
            return;
        }

        // Prefixes the current time in milliseconds, so a.jpg sent when the clock reads 1234 is
        // named 1234_a.jpg; repeated uploads of one file get different names unless they fall in
        // the same millisecond.
        String fileName = System.currentTimeMillis() + "_" + file.getName();
        Logger.logDebug("upload_image", "uploadImage 文件的名称是: " + fileName);

        // GIFs are sent with Downloader.MEDIA_TYPE_GIF and everything else with MEDIA_TYPE_IMAGE;
        // the single part is always named file0.
        if (avatarImage.isGif()) {
            Logger.logDebug("upload_image", "uploadImage: 当前是gif图，，"+ fileName);
            RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_GIF);
            builder.addFormDataPart("file" + 0, fileName, fileBody);
        } else {
            RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_IMAGE);
            builder.addFormDataPart("file" + 0, fileName, fileBody);
        }
        //默认添加type=1
        builder.addFormDataPart("type", 1+"");

        //设置不缓存
        CacheControl.Builder  cacheBuilder = new CacheControl.Builder();
        // noCache together with noStore asks caches neither to answer from a stored reply nor to
        // keep this one.
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();

        //完成请求所需的body
        MultipartBody body = builder.build();

        //构造请求request
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(body);

        // Headers come from HttpHelper on a fresh map; an empty result leaves the builder's
        // headers as they are.
        HashMap<String, String> headersMap = HttpHelper.addRequestHeaders(new HashMap<>());
        if (headersMap.size() > 0) {
            try {
                // Headers.of throws on invalid names or values; the exception is only logged, and
                // the request then goes out without these headers.
                Headers headers = Headers.of(headersMap);
                // headers() replaces every header already on the builder, including the
                // Cache-Control header set earlier.
                requestBuilder.headers(headers);
            } catch (Exception e) {
                Logger.logDebug("upload_image", "uploadImage: "+e.getMessage());
            }
        }

        // Applied again because headers() above may have wiped Cache-Control; without this the
        // no-cache directives would be lost whenever extra headers are set.
        requestBuilder.cacheControl(cacheControl);
        Request request = requestBuilder.build();

        //看上传是否同步，若为同步，调用execute方法。由于是异步，调用enqueue方法
        OkHttpClient httpClient = Downloader.httpClient;
        // enqueue returns at once; the reply arrives later on an OkHttp thread in AvatarCallback.
        httpClient.newCall(request).enqueue(new AvatarCallback(callBack));
    }

    /**
     * 上传多张图片
     * @param <T> 反序列化的模型类型
     * @param cls 类对象，用于反序列化使用
     * @param reqUrl 上传图片的服务器地址
     * @param fileList 上传的图片列表
     * @param callBack 上传结果回调接口
     */
    public final <T> void uploadImages(@NotNull Class<T> cls, @NotNull String reqUrl,
                                       @NotNull ArrayList<BeanImage> fileList, @NotNull UploadCallback<T> callBack) {
        //首先拼装一些公用参数
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.addCommonParams(params);

        //拼装接口上要求的表单数据，放到requestBody里面
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Set<String> keys = params.keySet();
        for(String key:keys) {
            builder.addFormDataPart(key, "" + params.get(key));
        }

        //针对每一张图片参数，添加到请求body中
        //文件类型的请求数据以表单数据的格式为: 字段名为“file” + index，添加type=1
        Logger.logDebug("upload_image", "uploadImage: 需要上传的图片是：" + fileList);
        // Parts are named by index as file0, file1 and so on, and each image adds its own type=1
        // field, so three images produce three type parts.
        for (int i = 0, l = fileList.size(); i < l; i++) {

            // As in uploadAvatar, a null URL maps to an empty path that never exists.
            File file = new File(fileList.get(i).getUrl() == null ? "" : fileList.get(i).getUrl());
            // One missing file aborts the whole batch: parts already added are dropped, nothing is
            // sent and callBack receives onError.
            if (!file.exists()) {
                callBack.onError("image file not found: " + file.getPath());
                return;
            }

            //给文件取一个新名字
            String fileName = System.currentTimeMillis() + "_" + file.getName();
            Logger.logDebug("upload_image", "uploadImage 文件的名称是: " + fileName);

            //gif图与其他图片使用不同的 MediaType
            if(fileList.get(i).isGif()) {
                Logger.logDebug("upload_image", "uploadImage: 当前是gif图，，"+ fileName);
                RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_GIF);
                builder.addFormDataPart("file" + i, fileName, fileBody);
            } else {
                RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_IMAGE);
                builder.addFormDataPart("file" + i, fileName, fileBody);
            }
            //此处默认添加type=1
            builder.addFormDataPart("type", 1+"");
        }

        //设置不缓存
        CacheControl.Builder  cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();

        //完成请求所需的body
        MultipartBody body = builder.build();

        //构造请求request
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(body);

        HashMap<String, String> headersMap = HttpHelper.addRequestHeaders(new HashMap<>());
        if (headersMap.size() > 0) {
            try {
                Headers headers = Headers.of(headersMap);
                requestBuilder.headers(headers);
            } catch (Exception e) {
                Logger.logDebug("upload_image", "uploadImage: "+e.getMessage());
            }
        }

        requestBuilder.cacheControl(cacheControl);
        Request request = requestBuilder.build();

        //看上传是否同步，若为同步，调用execute方法。由于是异步，调用enqueue方法
        OkHttpClient httpClient = Downloader.httpClient;
        // ListCallback expects the reply's data to decode into a list of cls elements and reports
        // it through onListSuccess.
        httpClient.newCall(request).enqueue(new ListCallback(callBack, cls));
    }

    /**
     * 上传单张图片，并把生成的文件名写回图片实体
     * @param <T> 反序列化的模型类型
     * @param cls 类对象，用于反序列化使用
     * @param reqUrl 上传图片的服务器地址
     * @param image 上传的图片实体
     * @param callBack 上传结果回调接口
     */
    public final <T> void uploadImage(@NotNull Class<T> cls, @NotNull String reqUrl,
                                      @NotNull BeanImage image, @NotNull UploadCallback<T> callBack) {
        //首先拼装一些公用参数
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.addCommonParams(params);

        //拼装接口上要求的表单数据，放到requestBody里面
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Set<String> keys = params.keySet();
        for(String key:keys) {
            builder.addFormDataPart(key, "" + params.get(key));
        }

        //没必要循环，只传递一张图
        Logger.logDebug("upload_image", "uploadImage: 需要上传的图片是：" + image);
        File file = new File(image.getUrl() == null? "": image.getUrl());
        if (!file.exists()) {
            callBack.onError("image file not found: " + file.getPath());
            return;
        }

        String fileName = System.currentTimeMillis() + "_" + file.getName();
        // The generated name is written back into image before the request is built, so it is set
        // even if the upload later fails.
        image.setFileName(fileName);
        Logger.logDebug("upload_image", "uploadImage 文件的名称是: " + fileName);

        if(image.isGif()) {
            Logger.logDebug("upload_image", "uploadImage: 当前是gif图，，"+ fileName);
            RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_GIF);
            builder.addFormDataPart("file" + 0, fileName, fileBody);
        } else {
            RequestBody fileBody = RequestBody.create(file, Downloader.MEDIA_TYPE_IMAGE);
            builder.addFormDataPart("file" + 0, fileName, fileBody);
        }
        //默认添加type=1
        builder.addFormDataPart("type", 1+"");

        //设置不缓存
        CacheControl.Builder  cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cacheControl = cacheBuilder.build();

        //完成请求所需的body
        MultipartBody body = builder.build();

        //构造请求request
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.cacheControl(cacheControl);
        requestBuilder.post(body);

        HashMap<String, String> headersMap = HttpHelper.addRequestHeaders(new HashMap<>());
        if (headersMap.size() > 0) {
            try {
                Headers headers = Headers.of(headersMap);
                requestBuilder.headers(headers);
            } catch (Exception e) {
                Logger.logDebug("upload_image", "uploadImage: "+e.getMessage());
            }
        }

        requestBuilder.cacheControl(cacheControl);
        Request request = requestBuilder.build();

        //看上传是否同步，若为同步，调用execute方法。由于是异步，调用enqueue方法
        OkHttpClient httpClient = Downloader.httpClient;
        // ObjectCallback reads the reply's Code, Message and Data keys and decodes Data as one cls
        // object.
        httpClient.newCall(request).enqueue(new ObjectCallback(callBack, cls));
    }

    /**
     * Static holder that gives access to the shared instance as AvatarUploader.Companion.
     */
    public static final class Companion {

        public Companion() {}

        /**
         * 获取 AvatarUploader 的实例
         * @return AvatarUploader实例，同一个实例
         */
        @NotNull
        public final AvatarUploader getInstance(){
            // The first call builds the instance through InstanceFactory; every later call returns
            // that same object.
            return AvatarUploader.getLazyInstance().getValue();
        }
    }

    static {

        // Companion is assigned before lazyInstance, but getInstance only reads lazyInstance when
        // called, after this block has finished.
        Companion = new Companion();
        //kotlin的lazy 默认是SYNCHRONIZED mode形式
        lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    }

    public static final Companion Companion;
    public static final Lazy<AvatarUploader> lazyInstance;

    public static final Lazy<AvatarUploader> getLazyInstance() {
        return lazyInstance;
    }
}
