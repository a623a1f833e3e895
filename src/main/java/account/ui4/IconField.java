/*
 * A form field with an icon image and a header view. The header view is the one handed to the
 * clear-button helper alongside the input. setIconBackground lets callers swap the icon's
 * background.
 */
package account.ui4;

import account.ui3.InputUtils;
import android.view.View;
import android.widget.ImageView;
import app.host.AccountPageHost;
import app.res.ViewIds;

public class IconField extends FormField {
    public View headerView;

    public IconField(AccountPageHost context, View root) {
        super(context, root);
    }

    public int getInputId() {
        return ViewIds.iconInputId;
    }

    public int getTouchId() {
        return ViewIds.iconTouchId;
    }

    public void initViews() {
        super.initViews();
        headerView = root.findViewById(ViewIds.headerViewId);
        InputUtils.bindClearButton(host.getAppViewActivity(), inputField, headerView);
    }

    /**
     * Looks up the icon view on every call, because it is not kept in a field.
     */
    public void setIconBackground(int resId) {
        ImageView iconView = (ImageView) root.findViewById(ViewIds.iconViewId);
        iconView.setBackgroundResource(resId);
    }
}
