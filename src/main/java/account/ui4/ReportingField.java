/*
 * An EditableField that records the time it is shown in the shared UsageStats instance and starts
 * a countdown on its action text. The countdown uses the hint template and format prepared in
 * initViews.
 */
package account.ui4;

import account.ui.CountdownUtils;
import account.ui.UsageStats;
import android.view.View;
import app.host.AccountPageHost;
import app.res.ColorIds;

public class ReportingField extends EditableField
{
    public ReportingField(AccountPageHost context, View root, CaptchaPanel callbacks)
    {
        super(context, root, callbacks);
    }

    public void onShow()
    {
        super.onShow();
        UsageStats statistic = UsageStats.getInstance();
        statistic.firstSeen = System.currentTimeMillis();
        // The countdown receives the colour's resource name, a string, rather than a colour value.
        CountdownUtils.startDefaultCountdown(actionText, hintText, hintFormat,
                actionText.getResources().getResourceName(ColorIds.countdownColor));
    }
}
