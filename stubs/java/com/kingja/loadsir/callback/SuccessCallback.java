package com.kingja.loadsir.callback;

/**
 * Stand-in for LoadSir's SuccessCallback: the state that shows the target view itself.
 */
public class SuccessCallback extends Callback {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
