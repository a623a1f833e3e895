/*
 * Runs the privacy consent flow over an activity. show() adds a clickable backdrop view to the
 * given container and then opens the consent dialog, whose text links open the policy and
 * agreement pages. Declining opens a confirmation dialog. Declining again closes both dialogs,
 * starts NormalFunctionActivity and finishes the activity, while agreeing in either dialog passes
 * true to the callback stored by show(). Each dialog is built lazily on first use and reused,
 * dismiss() closes both and removes the backdrop, and the static accessors let the anonymous
 * listeners reach the helper's fields.
 */
package app.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.highlight.OnRangeClickListener;
import app.highlight.Range;
import app.view.ResultCallback;
import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;

import com.qihoo.wargame.uimodule.main.privacy.NormalFunctionActivity;
import com.qihoo.wargame.uimodule.main.privacy.PrivacyClauseWebViewActivity;
import com.qihoo.wg.wows.R;

// 封装活动启动和处理状态的辅助类
public class PrivacyDialogHelper {

    public final Activity activity;

    public CommonAlertDialog privacyDialog;
    public CommonAlertDialog unregisterDialog;
    // 视图相关的状态
    public View rootView;
    public ViewGroup container;
    public ResultCallback<Boolean> callback;
    /**
     * The consent text is built as headlineText + linksText + bodyText. The two bracketed titles
     * in linksText are the same strings that setPolicyLinks highlights.
     */
    public static String headlineText = "我们将依据战舰助手";
    public static String bodyText = "来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。";
    public static String linksText = "《用户隐私政策》和《用户服务协议》";


    public String sourceTag = "";

    public PrivacyDialogHelper(Activity activity) {
        this.activity = activity;
    }
    /**
     * The intent is built against the helper's activity but launched from the given context, with
     * the page address in the "url" extra.
     */
    public final void openWebPage(Context context, String url) {
        Intent intent = new Intent(activity, PrivacyClauseWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * The backdrop is removed only when both rootView and container are set, that is, after show()
     * ran with a non-null container.
     */
    public void dismiss() {
        DialogUtils.dismissSafely(activity, privacyDialog);
        DialogUtils.dismissSafely(activity, unregisterDialog);
        if (rootView != null && container != null) {
            container.removeView(rootView);
        }
    }

    /**
     * Wraps originalText in a HighlightSpannable, colors each of the two titles and makes it
     * clickable in textView, each opening its own page. The resulting spannable then replaces the
     * text view's content.
     */
    public final void setPolicyLinks(TextView textView, String originalText) {
        final String PRIVACY_POLICY_LINK = "《用户隐私政策》";
        final String USER_AGREEMENT_LINK = "《用户服务协议》";

        final String PRIVACY_POLICY_URL = "https://policy.example/policy.html#/privacyPolicyShip";
        final String USER_AGREEMENT_URL = "https://policy.example/policy.html#/serviceAgreeShip";

        HighlightSpannable range = HighlightSpannable.create(activity, originalText);
        range.highlight(PRIVACY_POLICY_LINK)
                .colorize(R.color.color_1677FF)
                .makeClickable(textView, new OnRangeClickListener() {
                    @Override
                    public void onRangeClick(CharSequence key, Range range, Object item) {
                        openWebPage(getActivity(PrivacyDialogHelper.this), PRIVACY_POLICY_URL);
                    }
                });

        range.highlight(USER_AGREEMENT_LINK)
                .colorize(R.color.color_1677FF)
                .makeClickable(textView, new OnRangeClickListener() {
                    @Override
                    public void onRangeClick(CharSequence key, Range range, Object item) {
                        openWebPage(getActivity(PrivacyDialogHelper.this), USER_AGREEMENT_URL);
                    }
                });

        textView.setText(range);
    }

    /**
     * Must run before any agree button is pressed, because those listeners call callback.onResult
     * without a null check. A null container still shows the dialog, only without a backdrop.
     */
    public void show(ViewGroup container, String sourceTag, ResultCallback<Boolean> callback) {
        this.callback = callback;
        this.container = container;
        this.rootView = new View(activity);
        // Clickable so touches on the backdrop are consumed instead of reaching the views beneath
        // it.
        this.rootView.setClickable(true);
        rootView.setBackgroundResource(R.drawable.splash_bg);

        if (container != null) {
            container.addView(rootView);
        }
        this.sourceTag = sourceTag;
        showPrivacyDialog();
    }

    /**
     * 展示不同意的 采集隐私协议的弹窗
     */
    @SuppressLint("SetTextI18n")
    public final void showUnregisterDialog() {
        // Built only on the first call; later calls show the same dialog again with its existing
        // listeners.
        if (unregisterDialog == null) {
            unregisterDialog = new CommonAlertDialog(activity);
            // Neither an outside touch nor back can close it, so the user must pick a button.
            unregisterDialog.setCanceledOnTouchOutside(false);
            unregisterDialog.setCancelable(false);
            View customView = View.inflate(activity, R.layout.dialog_unregister_layout, null);

            TextView tv_title = customView.findViewById(R.id.tv_title);
            TextView tv_message = customView.findViewById(R.id.tv_message);
            tv_title.setGravity(Gravity.START);
            tv_title.setText("您需要同意本隐私政策才能继续使用战舰助手");
            tv_message.setText("基于您的授权，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n" +
                    "温馨提示，如果您不同意本隐私政策，只能浏览部分内容哦 ");
            unregisterDialog.setCustomView(customView);
            // The positive button means "still disagree". It closes both dialogs, starts
            // NormalFunctionActivity and finishes this activity, and the callback is not called on
            // this path.
            unregisterDialog.setPositiveButton("仍不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(getActivity(PrivacyDialogHelper.this), getPrivacyDialog(PrivacyDialogHelper.this));
                    DialogUtils.dismissSafely(getActivity(PrivacyDialogHelper.this), getUnregisterDialog(PrivacyDialogHelper.this));
                    Intent intent = new Intent(getActivity(PrivacyDialogHelper.this), NormalFunctionActivity.class);
                    getActivity(PrivacyDialogHelper.this).startActivity(intent);
                    getActivity(PrivacyDialogHelper.this).finish();
                }
            });
            // "Agree and use" is on the negative button. The consent dialog was already dismissed
            // before this dialog appeared, so only this dialog is closed before true is reported.
            unregisterDialog.setNegativeButton("同意并使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(getActivity(PrivacyDialogHelper.this), getUnregisterDialog(PrivacyDialogHelper.this));
                    getCallback(PrivacyDialogHelper.this).onResult(true);
                }
            });
        }
        DialogUtils.showSafely(activity, unregisterDialog);
    }


    public final void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new CommonAlertDialog(activity);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            View customView = View.inflate(activity, R.layout.privacy_clause_dialog_layout, null);
            TextView tv_desc = customView.findViewById(R.id.tv_desc);
            TextView tv_message = customView.findViewById(R.id.tv_message);
            privacyDialog.setCustomView(customView);
            // The message is headline, links and body, with the string resource appended last, all
            // in one text view.
            String rawText =
                    headlineText +
                            linksText +
                            bodyText;
            rawText += activity.getResources().getString(R.string.privacy_clause_dialog_message);
            setPolicyLinks(tv_message, rawText);

            // "Disagree" closes the consent dialog first, then shows the confirmation dialog.
            privacyDialog.setPositiveButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(getActivity(PrivacyDialogHelper.this), getPrivacyDialog(PrivacyDialogHelper.this));
                    triggerUnregisterDialog(PrivacyDialogHelper.this);
                }
            });
            privacyDialog.setNegativeButton("同意并使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(getActivity(PrivacyDialogHelper.this), getPrivacyDialog(PrivacyDialogHelper.this));
                    getCallback(PrivacyDialogHelper.this).onResult(true);
                }
            });
        }
        DialogUtils.showSafely(activity, privacyDialog);
    }

    // 供内部类访问外部类成员的方法
    public static Activity getActivity(PrivacyDialogHelper helper) {
        return helper.activity;
    }

    public static CommonAlertDialog getPrivacyDialog(PrivacyDialogHelper helper) {
        return helper.privacyDialog;
    }

    public static void triggerUnregisterDialog(PrivacyDialogHelper helper) {
        helper.showUnregisterDialog();
    }

    public static ResultCallback getCallback(PrivacyDialogHelper helper) {
        return helper.callback;
    }

    public static CommonAlertDialog getUnregisterDialog(PrivacyDialogHelper helper) {
        return helper.unregisterDialog;
    }

    public static void openWebPageFrom(PrivacyDialogHelper helper, Context context, String url) {
        helper.openWebPage(context, url);
    }
}
