/*
 * Shares by copying text to the system clipboard. Each share method builds a plain-text clip, sets
 * it as the primary clip, reports result code 1 to the listener if one is set, and shows a toast.
 * Bitmaps, descriptions and image links outside the copied text are dropped.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.widget.ToastUtils;

public class ClipboardShare  extends ShareBase {
    public ClipboardManager clipboardManager;
    public static ClipboardShare instance;

    public ClipboardShare(Context context, String _appId,ShareListener listener) {
        super(context, _appId,listener);
        initSdk();
    }

    /**
     * Keeps the first instance: later calls return it and ignore their arguments, including a new
     * listener, until release clears the static field.
     */
    public static ClipboardShare getInstance(Context context, String _appId,ShareListener listener) {
        if (instance == null) {
            instance = new ClipboardShare(context, _appId, listener);
        }
        return instance;
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public void initSdk() {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void shareImage(String text, Bitmap bmp,boolean bShare2QFriends) {
        ClipData mClipData = ClipData.newPlainText("",text);
        clipboardManager.setPrimaryClip(mClipData);
        if(getListener()!=null)
        {
        	getListener().onResult(1,"","");
        }

        ToastUtils.showToast("复制成功");
    }

    @Override
    public void shareImageUrl(String imageUrl,boolean bShare2QFriends) {
        ClipData mClipData = ClipData.newPlainText("",imageUrl);
        clipboardManager.setPrimaryClip(mClipData);
        if(getListener()!=null)
        {
        	getListener().onResult(1,"","");
        }

        ToastUtils.showToast("复制成功");
    }

    @Override
    public void shareArticle(String url,String title,String desc,String icon,boolean bShare2QFriends) {
        // The formatted message travels in the url slot with a blank title, so only the message is
        // copied; title A, desc B and url u copy 【A】Bu.
        shareArticleWithIcon(formatMessage(title,desc,url),"","","",bShare2QFriends);
    }

    @Override
    public void shareArticleWithIcon(String url,String title,String desc,String imageUrl,boolean bShare2QFriends) {
        // A non-empty title gets its own line: title T and url u give T, a newline, then u. An
        // empty or null title gives just u.
        String copyDate = (TextUtils.isEmpty(title)?"":title+"\n")+url;
        ClipData mClipData = ClipData.newPlainText("",copyDate);
        clipboardManager.setPrimaryClip(mClipData);
        if(getListener()!=null)
        {
        	getListener().onResult(1,"","");
        }
        ToastUtils.showToast("复制成功");
    }
}
