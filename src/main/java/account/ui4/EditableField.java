/*
 * An input field with a clear button and a separate tappable action text. A click on the action
 * text runs a stored Action. The hint template and format string are built during view setup for
 * later use, for example by the countdown in ReportingField. When shown, it hides the touch area
 * of the linked panel passed in at construction.
 */
package account.ui4;

import account.ui3.InputUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import app.host.AccountPageHost;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

public class EditableField extends FormField implements View.OnClickListener {
    public Context appContext;
    public CaptchaPanel callbacks;
    public String hintText;
    public String hintFormat;
    public TextView actionText;
    public View clearButton;
    public Action clickCallback;

    /**
     * FormField's constructor calls initViews before callbacks is assigned, so initViews must not
     * read callbacks.
     */
    public EditableField(AccountPageHost context, View root, CaptchaPanel callbacks) {
        super(context, root);
        this.callbacks = callbacks;
    }

    public int getInputId() {
        return ViewIds.editableInputId;
    }

    public int getTouchId() {
        return ViewIds.editableTouchId;
    }

    public void initViews() {
        super.initViews();
        clearButton = root.findViewById(ViewIds.clearButtonId);
        InputUtils.bindClearButton(host.getAppViewActivity(), inputField, clearButton);
        actionText = (TextView) root.findViewById(ViewIds.actionTextId);
        actionText.setOnClickListener(this);
        appContext = host.getAppViewActivity();
        hintText = buildHint();
        hintFormat = ResourceUtils.getString(host.getAppViewActivity(), StringRes.hintFormat);
    }

    /**
     * Joins the prefix and suffix resources around a literal %s placeholder. The result is a
     * template, not finished text.
     */
    public final String buildHint() {
        return ResourceUtils.getString(host.getAppViewActivity(), StringRes.hintPrefix) + "%s" +
                ResourceUtils.getString(host.getAppViewActivity(), StringRes.hintSuffix);
    }

    /**
     * A null panel, or one whose touch area is already hidden, is left alone.
     */
    public final void hidePreviousField() {
        if (callbacks != null && callbacks.isVisible()) {
            callbacks.setTouchAreaVisibility(View.GONE);
        }

    }

    public void onShow() {
        hidePreviousField();
    }

    public void setInputHint(String hint) {
        getInputField().setHint(hint);
    }

    /**
     * Handles clicks on the action text only. Nothing happens until setClickCallback has supplied
     * an Action.
     */
    public void onClick(View v) {
        if (clickCallback != null) {
            clickCallback.call();
        }

    }

    public void setInputSelection(int pos) {
        getInputField().setSelection(pos);
    }

    public void setActionText(String text) {
        actionText.setText(text);
    }

    public void setClickCallback(Action callback) {
        clickCallback = callback;
    }
}
