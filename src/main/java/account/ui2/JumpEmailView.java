/*
 * Verification view taking an email, a send-code Action, and a jump button Action whose visibility
 * can be set.
 */
package account.ui2;

import core.presenter.Action;

public interface JumpEmailView extends BaseVerifyView {
    void setSendSmsCodeListener(Action action);

    String getEmail();

    void setJumpClickListener(Action action);

    void setJumpBtnVisibility(int visibility);
}
