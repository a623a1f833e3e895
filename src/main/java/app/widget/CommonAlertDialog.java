/*
 * Builds a themed alert dialog from one inflated layout. The one-argument constructor inflates it
 * and caches the message, both buttons and the spacer. Setters then fill in text, listeners and
 * colors, and show() decides from the flags raised by the button setters which buttons, spacer and
 * button panel are visible. Setters must run before show() for their flags to count, and onCreate,
 * run on the first show, installs the inflated view and widens the window.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.route.AppUtils;

import com.qihoo.wg.wows.R;

/**
 * 通用的提示框对话框
 * 属性有：
 * 1、标题
 * 2、Message内容
 * 3、确定按钮，确定按钮 文字
 * 4、取消按钮，取消按钮 文字
 */
public class CommonAlertDialog extends Dialog {
    public TextView messageView;
    public TextView positiveButton;
    public TextView negativeButton;
    public View spaceView; //两个按钮之间的间隔

    /**
     * These are public, mutable style codes for updateButtonStyle; any other value leaves both
     * buttons unchanged.
     */
    public static int STYLE_PRIMARY = 1;   //确定按钮使用 right_btn 背景
    public static int STYLE_SECONDARY = 2; //取消按钮使用 right_btn 背景

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor inflates the layout and fills the view fields. The scrolling movement
     * method lets a long message scroll inside its TextView.
     */
    public CommonAlertDialog(Context context) {
        this(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.common_alert_dialog, null);
        positiveButton = contentView.findViewById(R.id.button_ok);
        negativeButton = contentView.findViewById(R.id.button_cancel);
        messageView = contentView.findViewById(R.id.message);
        spaceView = contentView.findViewById(R.id.view_space);

        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 改变按钮的样式
     */
    public void updateButtonStyle(int style) {
        TextView positiveButton = contentView.findViewById(R.id.button_ok);
        TextView negativeButton = contentView.findViewById(R.id.button_cancel);
        // Primary puts the filled background and white text on the confirm button and the plain
        // look on cancel, and secondary swaps them.
        if (style == STYLE_PRIMARY) {
            positiveButton.setBackgroundResource(R.drawable.common_dialog_right_btn_bg);
            positiveButton.setTextColor(getContext().getResources().getColor(R.color.white));
            negativeButton.setBackgroundResource(R.drawable.common_dialog_left_btn_bg);
            negativeButton.setTextColor(getContext().getResources().getColor(R.color.color_22));
        } else if (style == STYLE_SECONDARY) {
            positiveButton.setBackgroundResource(R.drawable.common_dialog_left_btn_bg);
            positiveButton.setTextColor(getContext().getResources().getColor(R.color.color_22));
            negativeButton.setBackgroundResource(R.drawable.common_dialog_right_btn_bg);
            negativeButton.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public View contentView = null;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setCustomView(View customView) {
        if (customView == null) {
            return;
        }
        // Hides the message and appends to the my_custom container, so repeated calls stack views
        // rather than replace them. A null view is ignored.
        contentView.findViewById(R.id.message).setVisibility(View.GONE);
        ((LinearLayout) contentView.findViewById(R.id.my_custom)).addView(customView);
    }

    /**
     * Read only in show(), so setting a button while the dialog is already showing takes effect at
     * the next show call.
     */
    public boolean positiveEnabled = false;
    public void setPositiveButton(String msg, View.OnClickListener listener) {
        // Null text keeps the label from the layout, while the listener is set even when it is
        // null.
        if (null != msg) {
            positiveButton.setText(msg);
        }
        positiveButton.setOnClickListener(listener);
        positiveEnabled = true;
    }

    /**
     * 针对【确定】按钮设置样式
     */
    public void setPositiveButtonStyled(String text, String color, String dif, View.OnClickListener listener) {
        if (null != text && null != positiveButton) {
            positiveButton.setText(text);
        }

        // Color.parseColor throws for a malformed or null string, and catching it leaves the
        // current text color, while the text and listener are still applied.
        try {
            positiveButton.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            //颜色无法解析时保持原样
        }

        positiveButton.setOnClickListener(listener);
        positiveEnabled = true;
    }

    public boolean negativeEnabled = false;
    public void setNegativeButton(String msg, View.OnClickListener listener) {
        if (null != msg) {
             negativeButton.setText(msg);
        }
        negativeButton.setOnClickListener(listener);
        negativeEnabled = true;
    }

    /**
     * 针对【取消】按钮设置样式
     */
    public void setNegativeButtonStyled(String text, String color, String dif, View.OnClickListener listener) {
        if (null != text && null != negativeButton) {
            negativeButton.setText(text);
        }

        try {
            negativeButton.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            //颜色无法解析时保持原样
        }

        negativeButton.setOnClickListener(listener);
        negativeEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view inflated in the constructor. Dialog calls onCreate on the first show,
        // so setters called earlier already apply to this view.
        setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width fills the screen and height wraps, so the 20 dp decor padding on each side is what
        // leaves a margin around the dialog.
        getWindow().getDecorView().setPadding(AppUtils.dpToPx(20.0F), 0, AppUtils.dpToPx(20.0F), 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        // Visibility is applied after super.show(), which on the first show runs onCreate and
        // attaches contentView.
        if (positiveEnabled) {
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (negativeEnabled) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        // The spacer only appears between two visible buttons, so a single button stands alone.
        if (positiveEnabled && negativeEnabled) {
            if (null != spaceView) {
                spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != spaceView) {
                spaceView.setVisibility(View.GONE);
            }
        }

        // With neither button set, the whole panel is removed, leaving just the message or the
        // custom view.
        if (!positiveEnabled && !negativeEnabled) {
            contentView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
        }
    }
}
