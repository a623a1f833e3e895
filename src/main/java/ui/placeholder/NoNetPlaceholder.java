package ui.placeholder;

import com.qihoo.wg.wows.R;

import placeholder.BasePlaceholder;

/**
 * Placeholder for the no-network state. Only the layout differs from BasePlaceholder.
 */
public class NoNetPlaceholder extends BasePlaceholder {


    @Override
    public int getLayoutId() {
        return R.layout.ai_wowo_no_net_layout;
    }


}
