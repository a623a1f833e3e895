package app.views;

import app.res.ChoiceListView;

/**
 * The choice popup of the account host activities (BaseAccountActivity).
 */
public class AccountChoiceListView extends ChoiceListView {
}
