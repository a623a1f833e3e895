package app.views;

import app.res.HeaderView;

/**
 * The title bar of the account host activities (BaseAccountActivity).
 */
public class AccountHeaderView extends HeaderView {
}
