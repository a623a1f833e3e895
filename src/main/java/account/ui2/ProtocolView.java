/*
 * Reports whether the protocol box is checked, takes the continue Action, and shows a prompt
 * message.
 */
package account.ui2;

import core.presenter.Action;

public interface ProtocolView {
    boolean isProtocolChecked();
    void onContinueButtonClick(Action action);
    void showPrompt(String msg);
}
