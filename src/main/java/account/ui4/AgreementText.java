/*
 * Drives the agreement line shown next to a consent checkbox. The constructor picks the link URLs,
 * wires the checkbox so its changes reach the BoolCallback, and turns the text into HTML. A link
 * tag handler reports taps back to onLinkClick, which opens the matching URL in the host's web
 * view. Static helpers show a throttled toast anchored near the checkbox and cancel it. The last
 * toast and its time live in static fields and are shared by all instances.
 */
package account.ui4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import account.ui.ColoredLinkTagHandler;
import account.ui.WebUtil;
import account.ui2.BoolCallback;
import account.ui3.DensityUtils;
import app.host.AccountPageHost;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

public class AgreementText implements ColoredLinkTagHandler.LinkClickListener {
    /**
     * The URL for each link, indexed by the link's position in the agreement text.
     */
    public String[] urls;
    public BoolCallback listener;
    /**
     * Kept static so dismissToast can cancel a toast started from any instance.
     */
    public static Toast toast;
    /**
     * Time in milliseconds of the last toast actually shown. It is the base for the two-second
     * throttle.
     */
    public static long lastToastTime = 0L;
    public View root;
    /**
     * Declared as TextView because the layout view may or may not be a CheckBox. Checkbox
     * behaviour applies only when the instanceof checks pass.
     */
    public TextView checkBox;
    public AccountPageHost context;
    public TextView textView;

    public void clear() {
    }

    /**
     * Returns the checkbox's on-screen position with the status bar height subtracted, so the y
     * value is measured from below the status bar. A null checkbox yields {0, 0}.
     */
    public static int[] getCheckBoxLocation(CheckBox checkBox) {
        int[] location = new int[2];
        if (checkBox != null) {
            checkBox.getLocationOnScreen(location);
            // The status bar height is looked up by name from the platform resources. If the
            // lookup fails, the id is 0 and nothing is subtracted.
            int resourceId = checkBox.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int barHeight = 0;
            if (resourceId > 0) {
                barHeight = checkBox.getResources().getDimensionPixelSize(resourceId);
            }

            location[1] = location[1] - barHeight;
        }
        return location;
    }

    @Override
    public void onLinkClick(View view, int linkIndex, String linkText) {
        String linkUrl;
        if (linkIndex < urls.length) {
            // Strip surrounding straight or curly quotes from the link title
            if ((linkText.startsWith("\"") && linkText.endsWith("\"") || linkText.startsWith("“") && linkText.endsWith("”"))
                    && linkText.length() >= 2) {
                linkText = linkText.substring(1, linkText.length() - 1);
            }

            linkUrl = urls[linkIndex];
            if (!TextUtils.isEmpty(linkUrl)) {
                Bundle args = WebUtil.buildWebBundle(linkText, linkUrl);
                this.context.showView("qihoo_account_web_view", args);
            }
        }

    }

    /**
     * Shows at most one toast every 2000 ms. For example, if the last toast was at t=1000 and a
     * call comes at t=2500, the interval is 1500 and the call is skipped. Any exception is
     * swallowed, so a failure never reaches the caller.
     */
    public static void showToast(Activity context, int[] location) {
        try {
            Context appContext = context.getApplicationContext();
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastToastTime;
            if (interval >= 2000L) {
                lastToastTime = currentTime;
                toast = new Toast(appContext);
                // Positions the toast from the top-left using the given coordinates, for example
                // the result of getViewLocation.
                toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1]);
                toast.setDuration(Toast.LENGTH_SHORT);
                View toastView = LayoutInflater.from(appContext).inflate(LayoutIds.toastLayout, (ViewGroup) null);
                toast.setView(toastView);
                toast.show();
            }
        } catch (Exception ignored) {
        }

    }

    public static void dismissToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Works like getCheckBoxLocation but uses this instance's checkbox. For example, a screen y of
     * 300 with a 72 px status bar gives 228.
     */
    public int[] getViewLocation() {
        int[] location = new int[2];
        if (checkBox != null) {
            checkBox.getLocationOnScreen(location);
            int resourceId = checkBox.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int barHeight = 0;
            if (resourceId > 0) {
                barHeight = checkBox.getResources().getDimensionPixelSize(resourceId);
            }

            location[1] = location[1] - barHeight;
        }
        return location;
    }

    /**
     * Returns true when the view is not a real CheckBox, including when it is missing, so layouts
     * without a checkbox count as agreed.
     */
    public boolean isAgreementChecked() {
        if (checkBox instanceof CheckBox) {
            return ((CheckBox) checkBox).isChecked();
        }
        return true;
    }

    public void setAgreementChecked(boolean isChecked) {
        if (checkBox instanceof CheckBox) {
            ((CheckBox) checkBox).setChecked(isChecked);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public AgreementText(AccountPageHost context, View root, String... urls) {
        this(context, "", root, urls);
    }

    /**
     * Sets the defaults first, so passing null keeps both default URLs. Empty first or second
     * entries in the caller's array are replaced in place with the defaults. A zero-length array
     * still replaces the defaults, and then no link index can resolve.
     */
    public AgreementText(AccountPageHost context, String text, View root, String... urls) {
        this.urls = new String[]{"https://account.example/reg/protocol", "https://account.example/reg/privacy"};
        this.context = context;
        this.root = root;
        if (urls != null && urls.length > 0 && TextUtils.isEmpty(urls[0])) {
            urls[0] = "https://account.example/reg/protocol";
        }

        if (urls != null && urls.length > 1 && TextUtils.isEmpty(urls[1])) {
            urls[1] = "https://account.example/reg/privacy";
        }

        if (urls != null) {
            this.urls = urls;
        }

        checkBox = (TextView) root.findViewById(ViewIds.agreementCheckBoxId);
        // Checkbox changes go to whatever listener is set at the time of the change, so
        // setListener may be called after construction.
        if (checkBox instanceof CheckBox) {
            ((CheckBox) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (AgreementText.this.listener != null) {
                        AgreementText.this.listener.onResult(isChecked);
                    }

                }
            });
        }

        textView = (TextView) root.findViewById(ViewIds.agreementTextId);
        // An empty text argument keeps the text already in the layout. That text is then parsed as
        // HTML either way.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        ColoredLinkTagHandler mcTagHandler = new ColoredLinkTagHandler();
        mcTagHandler.setListener(this);
        mcTagHandler.setLinkColor(ResourceUtils.getColor(this.context.getAppViewActivity(), ColorIds.linkColor));
        String textToSpan = textView.getText().toString();
        // The tag handler turns the link tags into coloured clickable spans that call back into
        // onLinkClick with the link's index.
        textView.setText(Html.fromHtml(textToSpan, null, mcTagHandler));
        // Without LinkMovementMethod the spans would not receive taps. Setting highlight colour 0
        // removes the tap highlight.
        textView.setMovementMethod(new LinkMovementMethod());
        textView.setHighlightColor(0);
        // For apps targeting below API 28, the text gets a 4.5 dp top margin and is placed to the
        // right of the checkbox. The cast assumes the text's parent is a RelativeLayout.
        if (this.context.getAppViewActivity().getApplicationInfo().targetSdkVersion < 28) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(this.context.getAppViewActivity(), 4.5F);
            params.addRule(RelativeLayout.RIGHT_OF, ViewIds.agreementCheckBoxId);
            textView.setLayoutParams(params);
        }

    }

    public void setListener(BoolCallback listener) {
        this.listener = listener;
    }
}
