/*
 * A two-button prompt view that inflates its layout into itself. Each button first dismisses the
 * dialog through DialogManager. It then reports the click to the listener set by setOnClickEvent:
 * 1 for OK and 2 for cancel. Title, subtitle and content are set after construction, and content
 * may hold clickable spans.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.res.LayoutIds;
import app.res.ViewIds;

import account.ui3.DialogManager;

public class CommonPromptDialog extends BaseDialogView {
    public ViewGroup rootView;
    public Bundle arguments;

    public TextView contentView;
    public OnPromptClickListener clickListener;

    public CommonPromptDialog(AccountPageHost fragment, Bundle arguments) {
        super(fragment, arguments);
        // Inflating with this as the root attaches the layout to the dialog and returns the
        // dialog, so rootView is this view.
        rootView = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity())
                .inflate(LayoutIds.common_prompt_dialog, this);
        bindViews(arguments);
    }

    public void bindViews(Bundle arguments) {
        this.arguments = arguments;
        // With no host fragment, the buttons get no listeners and contentView stays null.
        if (fragment == null || rootView == null) {
            return;
        }

        contentView = (TextView) rootView.findViewById(ViewIds.prompt_content);
        View sureButton = rootView.findViewById(ViewIds.prompt_ok_button);
        View cancelButton = rootView.findViewById(ViewIds.prompt_cancel_button);

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already dismissed.
                DialogManager.shared().dismissView(CommonPromptDialog.this);
                // The listener is read at click time, so setOnClickEvent may be called after
                // construction.
                if (getClickListener(CommonPromptDialog.this) != null) {
                    getClickListener(CommonPromptDialog.this).onPromptButtonClick(view, 1);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.shared().dismissView(CommonPromptDialog.this);
                if (getClickListener(CommonPromptDialog.this) != null) {
                    // The cancel button reports 2; the OK button reports 1.
                    getClickListener(CommonPromptDialog.this).onPromptButtonClick(view, 2);
                }
            }
        });
    }

    @Override
    public String getViewName() {
        return "qihoo_account_common_prompt_view";
    }

    public void setTitles(String title, String subtitle) {
        if (rootView == null) {
            return;
        }
        TextView titleView = (TextView) rootView.findViewById(ViewIds.prompt_title);
        titleView.setText(title);
        TextView subtitleView = (TextView) rootView.findViewById(ViewIds.prompt_subtitle);
        subtitleView.setText(subtitle);
    }

    public void setContent(CharSequence content) {
        // Requires bindViews to have found contentView.
        contentView.setText(content);
        // LinkMovementMethod makes ClickableSpans in the content respond to taps, and the
        // transparent highlight hides the tap colour.
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setOnClickEvent(OnPromptClickListener listener) {
        clickListener = listener;
    }

    public static OnPromptClickListener getClickListener(CommonPromptDialog dialog) {
        return dialog.clickListener;
    }

    public interface OnPromptClickListener {
        public void onPromptButtonClick(View view, int behaver);
    }
}
