/*
 * Listener contract with a single no-argument method, onDownloadNetStateChange, for implementers
 * to handle.
 */
package com.qihoo.wargame.net;

import androidx.annotation.Keep;

@Keep
public interface NetWorkStateChangeInterface {

    void onDownloadNetStateChange();
}
