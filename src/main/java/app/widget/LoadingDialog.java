/*
 * Shows a spinning image in a dialog with a transparent theme. The one-argument constructor
 * inflates the layout, onCreate installs it and finds the image, and onStart and onStop start and
 * cancel a rotation animator around each showing.
 */
package app.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.qihoo.wg.wows.R;

public class LoadingDialog extends Dialog {

    public View contentView;
    public ImageView loadingImage;
    public ObjectAnimator rotateAnimator;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context) {
        this(context, R.style.dialogNullBg);

        contentView = View.inflate(context, R.layout.wait_dialog_layout, null);
    }

    @Override
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        loadingImage = contentView.findViewById(R.id.image);
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始动画
        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "Rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(2000L); //2秒转一圈
        rotateAnimator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        rotateAnimator.cancel();
    }

    @Override
    public void show() {
        super.show();
    }
}
