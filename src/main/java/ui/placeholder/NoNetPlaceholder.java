package ui.placeholder;

import com.qihoo.wg.wows.R;

import com.kingja.loadsir.callback.Callback;

/**
 * Placeholder for the no-network state. Only the layout differs from Callback.
 */
public class NoNetPlaceholder extends Callback {


    @Override
    public int getLayoutId() {
        return R.layout.ai_wowo_no_net_layout;
    }


}
