package app.host;

import com.qihoo.wg.wows.R;

/**
 * Page transition animations of the account flow.
 */
public final class AnimIds {
    public static final int dialogEnter = R.anim.acc_dialog_enter;
    public static final int dialogExit = R.anim.acc_dialog_exit;
    public static final int popEnter = R.anim.acc_pop_enter;
    public static final int popExit = R.anim.acc_pop_exit;
    public static final int pushEnter = R.anim.acc_push_enter;
    public static final int pushExit = R.anim.acc_push_exit;
}
