/*
 * Downloads up to two images, an icon and a main image, from URLs on a background AsyncTask, then
 * hands them to one ImageLoadCallback on the main thread. setImagePaths and setCallback store the
 * URLs and the callback in fields that the tasks read later. Callers set both, then call
 * downloadImages for bitmaps or saveShareImages for files written under fixed names in the storage
 * directory. A null entry in the result means its URL was empty or its download, decode or save
 * failed.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.route.Logger;
import app.route.StoragePathUtil;

public class ShareImageHelper {
    // 分享图片
    public String iconUrl;
    public String imageUrl;

    public ImageLoadCallback callback;

    /**
     * Decodes once. When the bitmap exceeds 4096000 bytes, it downloads again with inSampleSize
     * set to byteCount/4096000, which the decoder rounds down to a power of two: 20480000 bytes
     * gives 5, used as 4, which cuts width and height to a quarter. Sizes from 4096001 to 8191999
     * bytes give 1, so the second decode keeps full size. Any failure is logged and gives null,
     * including data BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL bmpUrl = new URL(url);

            InputStream stream = bmpUrl.openConnection().getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
            if (bitmap.getByteCount() > 4096000){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = bitmap.getByteCount()/4096000;
                options.inJustDecodeBounds = false;
                InputStream again = bmpUrl.openConnection().getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(again,null, options);
                } finally {
                    again.close();
                }
            }
            return bitmap;
        } catch(Exception e){
            Logger.logDebug("fw_test","downloadImg:"+e.toString());
        }

        return null;
    }

    public void downloadImages(){
        AsyncTask<Void, Void, Bitmap[]> downloadTask = new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... params) {
                // Index 0 holds the icon and index 1 the image; an empty URL leaves its slot null.
                Bitmap[] bmps = new Bitmap[2];
                if (!TextUtils.isEmpty(iconUrl)) {
                    bmps[0] = downloadBitmap(iconUrl);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    bmps[1] = downloadBitmap(imageUrl);
                }
                return bmps;
            }

            @Override
            protected void onPostExecute(Bitmap[] result) {
                super.onPostExecute(result);
                // Only bitmaps are passed here; both path arguments are null.
                if(callback!=null)
                    callback.onImagesReady(result[0], result[1], null, null);

            }
        };

        downloadTask.execute();
    }

    /**
     * Writes bmp to path+fileName with no separator added, so path needs a trailing one. An
     * existing file with that name is deleted first. The extension picks the format: png at
     * quality 100, jpg or jpeg at 75. Any other extension, or none, leaves an empty file and
     * returns false, as does a file that cannot be opened.
     */
    public final boolean saveBitmap(String path,String fileName,Bitmap bmp)
    {
        FileOutputStream fos = null;

        File dir = new File(path);
        if(!dir.exists()){
            dir.mkdirs();
        }

        File file = new File(path+fileName);
        if(file.exists())
        {
            file.delete();
        }

        try {
            fos = new FileOutputStream(file);
            if(fileName != null&&!"".equals(fileName))
            {
                int index = fileName.lastIndexOf(".");
                // index+1 < length rejects a trailing dot, so "a." has no extension.
                if(index != -1&&index+1<fileName.length())
                {
                    String ext = fileName.substring(index+1).toLowerCase();
                    if("png".equals(ext))
                    {
                        return bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    else if("jpg".equals(ext)||"jpeg".equals(ext))
                    {
                        return bmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    }
                }
            }

        } catch (FileNotFoundException e) {
        }
        finally{
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    public void saveShareImages()
    {
        AsyncTask<Void, Void, String[]> saveTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                Bitmap[] bmps = new Bitmap[2];
                if (!TextUtils.isEmpty(iconUrl)) {
                    bmps[0] = downloadBitmap(iconUrl);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    bmps[1] = downloadBitmap(imageUrl);
                }
                // An entry stays null for each image that was not downloaded or not saved. An
                // exception while saving leaves the remaining entries null.
                String[] bmpPaths = new String[2];
                try {
                    String dir = StoragePathUtil.getStorageDir(2);
                    Logger.logDebug("rita_share","dir3:"+ dir);

                    if(bmps[0] !=null)
                    {

                        // The name takes its extension from the url's path: "…/a.png?x=1" gives
                        // "wg_share_icon.png". The names are fixed, so each save replaces the
                        // previous file.
                        String fileName = "wg_share_icon"+imageExt(iconUrl);

                        if(saveBitmap(dir,fileName,bmps[0]))
                        {
                            bmpPaths[0] = dir+fileName;
                        }


                    }


                    if(bmps[1] !=null)
                    {
                        String fileName = "wg_share_img"+imageExt(imageUrl);
                        if(saveBitmap(dir,fileName,bmps[1]))
                        {
                            bmpPaths[1] = dir+fileName;
                        }

                    }


                } catch (Exception e) {
                }

                return bmpPaths;
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
                // The callback gets only file paths here; both bitmap arguments are null.
                if(callback!=null)
                    callback.onImagesReady(null, null, result[0], result[1]);
            }
        };
        saveTask.execute();
    }

    /**
     * ".jpg" or ".jpeg" when the url's path ends so, else ".png" (also for a path without an
     * extension), the formats saveBitmap writes.
     */
    private static String imageExt(String url) {
        // "/p/A.JPEG" gives ".jpeg" and "/p/a.webp" gives ".png". String.valueOf turns a null path
        // into "null", which also gives ".png".
        String path = String.valueOf(Uri.parse(url).getPath()).toLowerCase();
        return path.endsWith(".jpg") || path.endsWith(".jpeg") ? path.substring(path.lastIndexOf(".")) : ".png";
    }

    public interface ImageLoadCallback {
        void onImagesReady(Bitmap iconBmp, Bitmap imageBmp,String iconPath,String imagePath);
    }

    /**
     * Returns this for chaining. The values stay until the next call replaces them, and a task
     * reads them when its background work starts.
     */
    public ShareImageHelper setImagePaths(String iconUrl, String imageUrl) {
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;

        return this;
    }

    public ShareImageHelper setCallback(ImageLoadCallback callback) {
        this.callback = callback;
        return this;
    }
}
