/*
 * Shows a pop-up image ad from the start-ad config as a dialog. loadAd must run first: it checks
 * the network and the config, skips an ad whose id matches the one last stored in settings, and
 * fetches the image with Glide into the bitmap field. Only after loadAd's callback reports true
 * may the dialog be shown, because onCreate sizes the image from that bitmap. Tapping the image
 * dismisses the dialog and routes to the jump target in the current config, while the close button
 * or an outside touch only closes it.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.prefs.AppSettings;
import app.route.AppUtils;
import app.route.SdkInfo;
import app.router.AppRouter;
import app.view.ResultCallback;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigStartAdv;
import com.qihoo.wg.wows.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;

public class GameAdsDialog extends Dialog {
    public Bitmap bitmap;
    public ImageView adImage;
    public ImageView closeButton;
    /**
     * Window and image width in pixels, set in onCreate to the screen width minus a 20dp margin on
     * each side.
     */
    public int imageWidth;


    public GameAdsDialog(Context context) {
        this(context, R.style.dialog);
    }

    public GameAdsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reports false without loading when there is no network, no config, or an empty image URL or
     * id. It also reports false when the id equals the one stored by an earlier successful load,
     * so the same ad is not offered again.
     */
    public void loadAd(ResultCallback<Boolean> callback) {
        SysConfigMgr configMgr = SysConfigMgr.ins();
        SysConfigStartAdv advInfo = configMgr.getStartAdv();
        //开屏广告
        if (!AppUtils.isNetworkAvailable() || advInfo == null || TextUtils.isEmpty(advInfo.image)
                || TextUtils.isEmpty(advInfo.id)) {
            callback.onResult(false);
            return;
        }
        if (advInfo.id.equals(AppSettings.getPopShowAds())) {
            callback.onResult(false);
            return;
        }
        Glide.with(getContext()).asBitmap()
                .load(advInfo.image)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        //页面未销毁时才记录并回调广告图片
                        Activity activity = AppUtils.getActivity(GameAdsDialog.this.getContext());
                        // The bitmap and the ad id are kept only if the hosting activity exists
                        // and is not finishing. Otherwise the image is dropped and false is
                        // reported, and because the id is not stored the ad can be tried again
                        // later.
                        if (activity != null && !activity.isFinishing()) {
                            bitmap = resource;
                            AppSettings.setPopShowAds(advInfo.id);
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onResult(false);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_ads_pop_layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        imageWidth = SdkInfo.getScreenWidth() - AppUtils.dpToPx(20.0F) * 2;
        params.width = imageWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        adImage = findViewById(R.id.game_ads_img);
        closeButton = findViewById(R.id.game_ads_close);

        ViewGroup.LayoutParams imgLayoutParams = adImage.getLayoutParams();
        imgLayoutParams.width = imageWidth;
        // The height keeps the bitmap's aspect ratio. For example, a 1000x500 bitmap with
        // imageWidth 1000 gives 1000*500/1000 = 500. The multiplication comes before the division
        // so integer rounding does not lose precision.
        imgLayoutParams.height = imageWidth * bitmap.getHeight() / bitmap.getWidth();
        adImage.setLayoutParams(imgLayoutParams);
        adImage.setImageBitmap(bitmap);

        closeButton.setOnClickListener(v -> dismiss());
        adImage.setOnClickListener(v -> {
            dismiss();
            //广告模块
            SysConfigMgr sysConfigMgr = SysConfigMgr.ins();
            SysConfigStartAdv advInfo = sysConfigMgr.getStartAdv();
            // Reads the start-ad config again at click time rather than using the values checked
            // in loadAd.
            AppRouter.handleBannerJump(GameAdsDialog.this.getContext(), advInfo.jump_type,
                    advInfo.jump_data);
        });

    }
}
