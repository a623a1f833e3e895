/*
 * Base for dialog views: it keeps the host page, takes its key from getViewName at construction,
 * and consumes every touch it receives.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.host.AccountPageHost;

public abstract class BaseDialogView extends RelativeLayout {

	public AccountPageHost fragment;
	public String key;

	public BaseDialogView(AccountPageHost fragment, Bundle arguments) {
		super(fragment.getAppViewActivity());
		this.fragment = fragment;
		// getViewName runs while the subclass is still being built, so it must not depend on
		// subclass fields.
		this.key = getViewName();
	}

	public abstract String getViewName();

	/**
	 * Gets key.
	 *
	 * @return key key
	 */
	public String getKey() {
		return key;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps touches on the dialog from reaching views behind it.
		return true;
	}
}
