/*
 * When shown, this field stores the current time as lastSeen in the shared UsageStats and starts
 * the default countdown on actionText. The countdown uses the hint text and format inherited from
 * EditableField.
 */
package account.ui4;

import android.view.View;
import android.widget.TextView;

import account.ui.CountdownUtils;
import account.ui.UsageStats;
import app.host.AccountPageHost;
import app.res.ColorIds;

public class CountdownPanel extends EditableField {
    public CountdownPanel(AccountPageHost host, View view, CaptchaPanel captchaPanel) {
        super(host, view, captchaPanel);
    }

    @Override
    public void onShow() {
        super.onShow();

        UsageStats.getInstance().lastSeen = System.currentTimeMillis();

        TextView actionText = this.actionText;
        CountdownUtils.startDefaultCountdown(actionText, hintText, hintFormat, actionText.getResources().getResourceName(ColorIds.countdownColor));
    }
}
