package app.views;

import app.res.MessageView;

/**
 * The message dialog of the account host activities (BaseAccountActivity).
 */
public class AccountMessageView extends MessageView {
}
