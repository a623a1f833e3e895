/*
 * Bottom sheet offering to save an image. The one-argument constructor inflates the content view,
 * and onCreate installs it in a bottom-anchored window 20dp narrower than the screen with a slide
 * animation, then wires the two buttons. Save reports false to the callback set through
 * setCallback and leaves the sheet open, while cancel dismisses it; both taps are throttled.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.profile.ImageSaveCallback;
import app.route.AppUtils;
import app.view.ThrottledClickListener;

import com.qihoo.wg.wows.R;

public class ImageSaveDialog extends Dialog {

    public TextView saveButton;
    public TextView cancelButton;
    public View contentView;
    public ImageSaveCallback callback;

    public ImageSaveDialog(Context context) {
        this(context, R.style.dialog_from_bottom);
        // contentView is assigned only here; the themed constructor leaves it null, and onCreate
        // passes it straight to setContentView.
        contentView = View.inflate(context, R.layout.image_save_bottom_dialog, null);
    }

    public ImageSaveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // For a 1080px screen and 60px per 20dp, the sheet is 1020px wide and as tall as its
        // content.
        int width = AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(20);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(R.style.BottomAnimBottom);
        getWindow().setAttributes(layoutParams);
        // Outside touches do not close the sheet; cancel or back does.
        setCanceledOnTouchOutside(false);

        saveButton = contentView.findViewById(R.id.tv_save_image);
        cancelButton = contentView.findViewById(R.id.suggest_cancel_btn);

        saveButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // The callback is read at tap time, so one set after show still works; without
                // one, save does nothing.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCallback(ImageSaveCallback callback) {
        this.callback = callback;
    }
}
