/*
 * Takes Actions for email completion, phone completion and a jump button, and sets that button's
 * visibility as an int.
 */
package account.ui2;

import core.presenter.Action;

public interface CompleteInfoView {

    void setCompleteEmailListener(Action action);

    void setCompletePhoneListener(Action action);

    void setJumpClickListener(Action action);

    void setJumpBtnVisibility(int visibility);
}
