package app.refresh2;

import android.content.Context;

import refreshapi.HeaderView;
import refreshapi.RefreshLayout;

/*
 * 创建刷新头的接口
 *
 */
public interface HeaderFactory {
    /**
     * 创建刷新头
     * @param context 上下文
     * @param layout  布局
     * @return 刷新头
     */
    HeaderView createHeader(Context context, RefreshLayout layout);
}
