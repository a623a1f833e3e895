package app.views;

import app.res.MessageView;

/**
 * The secondary message dialog (toasts) of the account host activities (BaseAccountActivity).
 */
public class AccountSecondaryMessageView extends MessageView {
}
