/*
 * Shows a popup ad image described by a TipsDialog. Call order matters: loadImage fetches the
 * background image through Glide and stores the bitmap only when it reports true, and onCreate
 * reads that bitmap to size the image view, so the dialog has to be shown after a true result.
 * onCreate sizes the window to the screen width minus 20dp on each side, scales the image to that
 * width keeping its aspect ratio, and wires the close button, which dismisses and notifies the
 * listener, and the image, which routes to the tip's jump target.
 */
package dialog;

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

import app.route.AppUtils;
import app.route.SdkInfo;
import app.router.AppRouter;
import app.ui.BaseActivity;
import app.view.ResultCallback;

import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wg.wows.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;

public class AdDialog extends Dialog {

    public ImageView adImageView;
    public ImageView closeImageView;
    public Context hostContext;
    public OnAdClickListener listener;
    public TipsDialog tipsData;
    public Bitmap bitmap;
    public int imageWidth;

    /**
     * Only this constructor sets tipsData and hostContext; the themed constructor alone leaves
     * both null.
     */
    public AdDialog(Context context,TipsDialog tipsDialog) {
        this(context, R.style.dialog);
        this.tipsData = tipsDialog;
        hostContext = context;
    }

    public void loadImage(final ResultCallback<Boolean> callback) {
        // Any of these gaps reports false at once and synchronously: no network, no tip data, an
        // empty image URL or an empty type; otherwise the callback fires later from Glide.
        if (!AppUtils.isNetworkAvailable() || tipsData == null || TextUtils.isEmpty(tipsData.getBgimage()) || TextUtils.isEmpty(tipsData.getType())) {
            callback.onResult(false);
            return;
        }

        com.bumptech.glide.Glide.with(getContext()).asBitmap().load(tipsData.getBgimage())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // A load that finishes after the host activity starts finishing keeps no
                        // bitmap and reports false.
                        Activity activity = AppUtils.getActivity(getContext());
                        if (activity != null && !activity.isFinishing()) {
                            bitmap = resource;
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load reports false and leaves any earlier bitmap in place.
                        callback.onResult(false);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_ads_pop_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int padding = AppUtils.dpToPx(20);
        // With a 1080px-wide screen and 60px of padding per side, the window and image are 1080 -
        // 120 = 960px wide.
        imageWidth = SdkInfo.getScreenWidth() - padding * 2;
        layoutParams.width = imageWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);


        adImageView = findViewById(R.id.game_ads_img);
        closeImageView = findViewById(R.id.game_ads_close);

        ViewGroup.LayoutParams imageLayoutParams = adImageView.getLayoutParams();

        // Scale the image to the dialog width, keeping its aspect ratio
        int widthInt = imageWidth;
        // Multiplying before dividing keeps precision in integer math: a 800x400 bitmap at width
        // 960 gives 960 * 400 / 800 = 480px high.
        int heightInt = widthInt * bitmap.getHeight() / bitmap.getWidth();

        imageLayoutParams.width = widthInt;
        imageLayoutParams.height = heightInt;

        adImageView.setLayoutParams(imageLayoutParams);
        adImageView.setImageBitmap(bitmap);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close tap only acts while hostContext is a BaseActivity that is neither
                // finishing nor destroyed; otherwise it does nothing. The listener runs after
                // dismiss and receives the close view.
                if ((hostContext instanceof BaseActivity) && !((Activity) hostContext).isFinishing() && !((Activity) hostContext).isDestroyed()) {
                    dismiss();
                    if (listener != null) {
                        listener.onAdClick(AdDialog.this, view);
                    }
                }

            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a jump target, taps on the image are ignored; with one, routing happens
                // and the dialog stays open.
                if (TextUtils.isEmpty(tipsData.getJump())) {
                    return;
                }

                AppRouter.handleBannerJump(hostContext, tipsData.getJumptype(), tipsData.getJump());
            }
        });


    }

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public AdDialog setListener(OnAdClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnAdClickListener {
        void onAdClick(AdDialog dialog, View view);
    }

}
