/*
 * Shows a captcha image inside a form field and lets the user refresh it by tapping the image. It
 * relies on the inherited root, host, inputField and touchArea. initViews must run before
 * showCaptcha, because captchaImage is looked up there. Each new image is framed with a border,
 * and the typed answer is cleared. Taps on the image go to the optional clickCallback.
 */
package account.ui4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import account.ui3.InputUtils;
import app.host.AccountPageHost;
import app.res.ColorIds;
import app.res.ViewIds;
import core.presenter.Action;

public class CaptchaPanel extends FormField implements View.OnClickListener {
    public View hintView;
    public ImageView captchaImage;

    public Action clickCallback = null;

    public CaptchaPanel(AccountPageHost activity, View view) {
        super(activity, view);
    }

    @Override
    public int getInputId() {
        return ViewIds.captchaInput;
    }

    @Override
    public int getTouchId() {
        return ViewIds.captchaTouchArea;
    }

    @Override
    public void initViews() {
        super.initViews();

        hintView = root.findViewById(ViewIds.captchaHint);

        // Links a clear button to the input field, using the hint view found just above.
        InputUtils.bindClearButton(host.getAppViewActivity(), inputField, hintView);

        captchaImage = (ImageView)root.findViewById(ViewIds.captchaImage);
        captchaImage.setOnClickListener(this);
    }

    /**
     * Copies everything but the outer one-pixel edge into a new ARGB_8888 bitmap of the same size,
     * then strokes a 2px rectangle over the full bounds. For a 100x40 image, pixels 1..98 by 1..38
     * are kept and the frame covers the edge.
     */
    public final Bitmap addBorder(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, w, h);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, new Rect(1, 1, w - 1, h - 1),
                new Rect(1, 1, w - 1, h - 1), null);

        Paint paint = new Paint();
        paint.setColor(root.getResources().getColor(ColorIds.captchaBorder));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);

        canvas.drawRect(rect, paint);

        // The source bitmap is recycled here, so the caller must not draw or reuse it after this
        // call.
        bitmap.recycle();

        return newBitmap;
    }

    public void showCaptcha(Bitmap bitmap) {
        touchArea.setVisibility(View.VISIBLE);

        // Shows the touch area and empties any answer typed for the previous captcha.
        captchaImage.setImageBitmap(addBorder(bitmap));
        inputField.setText("");
    }

    public void setClickCallback(Action clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void onClick(View view) {
        // With no callback set, a tap on the image does nothing.
        if (clickCallback != null) {
            clickCallback.call();
        }
    }
}
